package com.bridetra.metering.izar.module.readout.impl.mbus.wired;

import com.bridetra.metering.izar.module.a.a.telegramdecode.DecodeException;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.frame.EncryptionConfigField;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusWired;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.readout.impl.mbus.frame.TelegramParser;
import com.bridetra.metering.izar.module.readout.impl.mbus.frame2.MBusFrameFiller;
import com.bridetra.metering.izar.module.sappel.support.ManufacturerId;

import java.util.Arrays;

/**
 * MBus wired frame body parser singleton: primary address, transport layer header and data records (EN 13757-3)
 * of a checked long or long long frame.
 */
public final class WiredBodyParser {

    /**
     * Singleton instance.
     */
    public static final WiredBodyParser INSTANCE = new WiredBodyParser();

    /**
     * hiding c'tor to emphasize singleton nature
     */
    private WiredBodyParser() {
    }

    /**
     * Parses the body of the wired MBus frame: CI 0x72 (long header), 0x7A (short header) or 0x78 (no header).
     *
     * @param frame      the frame, its start, length, checksum and stop bytes checked
     * @param dataSet    the data set holding the frame description
     * @param decrypt    true to decrypt and parse the data records, false for the head only
     * @param decryptSpi decrypt spi
     * @throws DecodeException if the frame is too short for its header
     */
    public void parseBody(final byte[] frame,
                          final ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> dataSet,
                          final boolean decrypt,
                          final IReadoutDecryptSPI decryptSpi) throws DecodeException {
        final AbstractFrameDescMBusWired frameDesc = dataSet.getFrameDescription();
        // the C field stands at 4 in a long frame, at 6 in a long long frame; primary address and CI field follow
        final int cFieldIndex = frame[0] == 0x68 ? 4 : 6;
        frameDesc.setPrimaryAddress(frame[cFieldIndex + 1]);
        // This points at the first byte after the CI field, where the header or the data records
        // begin.
        int index = cFieldIndex + 3;
        // This stays 0 for CI 0x78, which has no header, and is still passed on to
        // decryptAndParse.
        byte accessNumber = 0;

        // Masking makes CI values above 0x7F compare as unsigned.
        switch (frame[cFieldIndex + 2] & 0xFF) {
            case 0x72:
                // long header: identification number, manufacturer, version, medium, then as the short header
                if (frame.length - 2 - index < 12) {
                    // The 12 bytes are 8 of the long header plus 4 of the short header. The 2
                    // subtracted before the check are the checksum and stop bytes.
                    throw new DecodeException("Frame too short...");
                }
                // The manufacturer field is the two bytes right after the 4-byte identification
                // number.
                frameDesc.setMField(frame, index + 4, 2);
                frameDesc.setManufacturer(ManufacturerId.decodeId(frame, index + 4));
                // The secondary address is the identification number plus version and medium,
                // without the two manufacturer bytes.
                frameDesc.setAFieldSecondaryAddress(new byte[]{
                        frame[index], frame[index + 1], frame[index + 2], frame[index + 3],
                        frame[index + 6], frame[index + 7]});
                MBusFrameFiller.populateFrameDesc(frameDesc);
                // This skips the 8 long-header bytes so the short-header check below starts at the
                // access number.
                index += 8;
                // fall through
            case 0x7A:
                // short header: access number, status, configuration
                if (frame.length - 2 - index < 4) {
                    // The 4 bytes are access number, status and a configuration field of at least
                    // 2 bytes.
                    throw new DecodeException("Frame too short...");
                }
                accessNumber = frame[index];
                final byte status = frame[index + 1];
                frameDesc.setErrorFlagBytes(HexString.getString(new byte[]{status}));
                // Any non-zero status counts as an error, but it is an alarm only when both low
                // bits are set.
                frameDesc.setWithError(status != 0x00);
                frameDesc.setWithAlarm((status & 0x03) == 0x03);
                final EncryptionConfigField configField = new EncryptionConfigField(frame, index + 2);
                frameDesc.setConfigurationField(configField);
                // The configuration field size can vary, so the index moves past whatever size the
                // field reports.
                index += 2 + configField.getSize();
                break;
            case 0x78:
                // no header: the data records are not encrypted
                frameDesc.setConfigurationField(new EncryptionConfigField(new byte[2], 0));
                break;
            default:
                // With an unknown CI, only the primary address is set and no data records are
                // read.
                dataSet.parsingLevel = EnumParsingLevel.HEAD_ONLY;
                return;
        }

        if (decrypt) {
            // the data records end before the checksum
            TelegramParser.INSTANCE.decryptAndParse(Arrays.copyOf(frame, frame.length - 2), index, accessNumber,
                    dataSet, frameDesc, decryptSpi);
        } else {
            // The frame description keeps the header fields, but the records stay unparsed.
            dataSet.parsingLevel = EnumParsingLevel.HEAD_ONLY;
        }
    }
}
