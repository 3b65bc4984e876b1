package com.bridetra.metering.izar.module.readout.impl.mbus.wired;

import com.bridetra.metering.izar.license.core.License;
import com.bridetra.metering.izar.license.core.LicenseFeature;
import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.Checksum;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.a.a.telegramdecode.DecodeException;
import com.bridetra.metering.izar.module.frame.MBusWiredFrameDesc;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumErrorFlag;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusWired;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;

import java.util.Arrays;
import java.util.Set;

/**
 * MBus wired frame parser singleton.
 */
public final class WiredFrameParser {

    /**
     * Singleton instance.
     */
    public static final WiredFrameParser INSTANCE = new WiredFrameParser();

    /**
     * hiding c'tor to emphasize singleton nature
     */
    private WiredFrameParser() {
        // INSTANCE is created eagerly, so the license check runs once, when this class is first
        // initialized.
        License.getInstance().validate();
    }

    /**
     * Parses the wired MBus frame.
     *
     * @param rawMessage the raw message
     * @param decryptSpi decrypt spi
     * @return the data set containing the parsed results
     * @throws DecodeException in case of decoding errors
     */
    public ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> parse(final RawMessage rawMessage,
                                                                                final IReadoutDecryptSPI decryptSpi) throws DecodeException {
        final ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> dataSet;
        // A null message gives an UNKNOWN frame flagged with a format error instead of an
        // exception.
        if (rawMessage == null) {
            // quick path
            dataSet = new ReadingDataImpl<>();
            dataSet.frameFormatError = true;
            final MBusWiredFrameDesc unknownFrameDescMBus = new MBusWiredFrameDesc();
            unknownFrameDescMBus.setFrameType(EnumTelegramType.UNKNOWN);
            dataSet.frameDescription = unknownFrameDescMBus;
        } else {
            // parsing the frame
            dataSet = parseFrame(rawMessage, true, decryptSpi);
            // The type stays UNKNOWN only when neither the long nor the long-long header check
            // passed.
            if (dataSet.getFrameDescription().getFrameType() == EnumTelegramType.UNKNOWN) {
                dataSet.parsingLevel = EnumParsingLevel.HEAD_NOKEY;
            }
        }

        return dataSet;
    }

    /**
     * Parses the wired MBus frame.
     *
     * @param rawMessage the rawMessage to parse
     * @param decrypt    true for frame decryption
     * @param decryptSpi decrypt spi
     * @return the data set containing the parsed results
     * @throws DecodeException in case of decoding errors
     */
    public ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> parseFrame(final RawMessage rawMessage,
                                                                                     final boolean decrypt,
                                                                                     final IReadoutDecryptSPI decryptSpi) throws DecodeException {
        // rawMessage and its raw frame must be non-null. Callers other than parse get no null
        // check.
        final byte[] frameAsArray = rawMessage.getRawFrame();
        final ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> dataSet = new ReadingDataImpl<>();
        dataSet.rawMessage = rawMessage;
        // getErrorFlags of this descriptor always returns null, not an empty set.
        final AbstractFrameDescMBusWired frameDescMBus = new AbstractFrameDescMBusWired() {
            @Override
            public final Set<EnumErrorFlag> getErrorFlags() {
                return null;
            }
        };
        // The type stays UNKNOWN unless one of the header checks below succeeds.
        frameDescMBus.setFrameType(EnumTelegramType.UNKNOWN);
        dataSet.frameDescription = frameDescMBus;

        boolean errorInHead = true;
        // long frame check (0x68 L L 0x68 ... CS 0x16)
        if (frameAsArray.length > 15) {
            // Both L bytes must match and the total must be L + 6 (start, L, L, start, CS, stop).
            // For example L = 10 gives 16 bytes, the smallest size the length guard admits.
            final int length = frameAsArray[1] & 0xFF;
            if (length == (frameAsArray[2] & 0xFF) && frameAsArray[0] == 0x68 && frameAsArray[3] == 0x68 && frameAsArray[frameAsArray.length - 1] == 0x16) {
                // we have a good candidate, let's continue the checks on the frame length
                if (frameAsArray.length == length + 4 + 2) {
                    // we have a good candidate, let's continue the checks on the checksum
                    // starting at 4 up to length + 4

                    final byte neededCS = Checksum.getOneByteCheckSum(frameAsArray, 4, frameAsArray.length - 2);

                    // The checksum covers bytes 4 up to the checksum byte at length - 2.
                    if (frameAsArray[frameAsArray.length - 2] == neededCS) {
                        // fine, we have a valid frame!
                        errorInHead = false;
                    }
                }
            }
        }

        if (!errorInHead) {
            // we can set the l, c, and ci-field
            frameDescMBus.setLField(frameAsArray[1]);
            // In the long frame the C field is at offset 4 and the CI field at 6.
            frameDescMBus.setCField(frameAsArray[4]);
            frameDescMBus.setCiField(frameAsArray[6]);
            frameDescMBus.setFrameType(EnumTelegramType.MBUS_LONG_FRAME);

            // parse out the rest of the telegram if licensed
            if (License.getInstance().hasFeature(LicenseFeature.MBUS_WIRED)) {
                // Without the license only the head fields are set, and the frame is still
                // returned as a valid long frame.
                WiredBodyParser.INSTANCE.parseBody(frameAsArray, dataSet, decrypt, decryptSpi);
            }
            // Returning here keeps a valid long frame from also being tested as long-long.
            return dataSet;
        }

        // long long frame check (0xD8 L L L L 0xD8 ... CS 0x16)
        if (frameAsArray.length > 17) {
            // The two-byte length appears twice, at offsets 1..2 and 3..4, and both copies must
            // agree byte by byte.
            final byte[] length1 = Arrays.copyOfRange(frameAsArray, 1, 3);
            final byte[] length2 = Arrays.copyOfRange(frameAsArray, 3, 5);
            if (length1[0] == length2[0]
                    && length1[1] == length2[1]
                    && frameAsArray[0] == (byte) 0xD8
                    && frameAsArray[5] == (byte) 0xD8
                    && frameAsArray[frameAsArray.length - 1] == 0x16) {
                // the second part seems fine, let's check the internal consistency on the length-byte
                final long length = new HexString(length1).getTypeB();
                // The overhead is 8 bytes: start, four length bytes, start, CS and stop. For
                // example a decoded length of 10 needs 18 bytes, the minimum the guard admits.
                if (frameAsArray.length == length + 4 + 2 + 2) {
                    // the frame length seems to be fine, let's continue the checks on the checksum
                    // starting at 6 up to length + 4 + 2
                    final byte csNeeded = Checksum.getOneByteCheckSum(frameAsArray, 6, frameAsArray.length - 2);
                    // Here the checksum starts at offset 6, right after the second start byte.
                    if (frameAsArray[frameAsArray.length - 2] == csNeeded) {
                        // fine, we have a valid frame!
                        errorInHead = false;
                    }
                }
            }
        }

        if (!errorInHead) {
            // we can set the l, c, and ci-field
            frameDescMBus.setLField(frameAsArray[1]);
            // The C and CI fields shift by two, to offsets 6 and 8, because of the longer header.
            frameDescMBus.setCField(frameAsArray[6]);
            frameDescMBus.setCiField(frameAsArray[8]);
            frameDescMBus.setFrameType(EnumTelegramType.MBUS_LONG_LONG_FRAME);

            // parse out the rest of the telegram if licensed
            if (License.getInstance().hasFeature(LicenseFeature.MBUS_WIRED)) {
                WiredBodyParser.INSTANCE.parseBody(frameAsArray, dataSet, decrypt, decryptSpi);
            }
            return dataSet;
        }

        // Neither layout matched, so the type stays UNKNOWN and no exception is thrown.
        dataSet.frameFormatError = true;
        return dataSet;
    }
}
