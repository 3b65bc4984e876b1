/*
 * Parses the header and payload of a radio data telegram. The header comes from the A field and
 * yields medium, version, device number, meter identifier and registry name. The CI field then
 * picks between an alarm frame (0x71), whose payload from byte 15 is read as clear text, and any
 * other CI, whose payload from byte 15 is treated as LFSR-encrypted and decrypted through
 * IReadoutDecryptSPI into candidate blocks. Both paths feed bytes to parseBlock, which walks
 * DataBlockParser across a block and reports through its return value and the shared
 * frameFormatError flag whether the block fit.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.frame;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.frame.FixedEncryptionConfigField;
import com.bridetra.metering.izar.module.frame.IdentifierImpl;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.a.a.telegramdecode.DataBlockParser;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI.EnumLsfrCheckMethod;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionMode;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionStatus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumFrameContentType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.system.data.registry.DataRegistry;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public final class RadioDataFrameParser {

    private static final Logger logger = LoggerFactory.getLogger(RadioDataFrameParser.class);

    public static final RadioDataFrameParser INSTANCE = new RadioDataFrameParser();

    private RadioDataFrameParser() {
    }

    public final void parse(byte[] frame, ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data, boolean fullParse,
            IReadoutDecryptSPI readoutDecryptSPI) {
        AbstractFrameDescMBusRadio frameDescr = data.getFrameDescription();

        frameDescr.setTelegramContentType(EnumFrameContentType.STANDARD);

        // A field: 0 -> version, 1 -> medium, 2..5 -> device number
        byte[] aField = frameDescr.getAFieldSecondaryAddress();

        byte aVersion = aField[0];
        byte aMeter = aField[1];
        // Bytes 5 down to 2 are reversed, so A-field bytes 2 to 5 of 0x78, 0x56, 0x34, 0x12 become
        // the sequence 0x12, 0x34, 0x56, 0x78.
        byte[] aDeviceNo = {aField[5], aField[4], aField[3], aField[2]};

        frameDescr.setMediumByte(HexString.getString(new byte[] {aMeter}));
        frameDescr.setVersion(aVersion & 0xff);
        String deviceNumber = HexString.getString(aDeviceNo);
        frameDescr.setMeterDeviceNumber(deviceNumber);

        // The identifier is "U", the manufacturer, the hex of version and medium, the device
        // number and a fixed "000" suffix.
        StringBuilder builderMeterId = new StringBuilder("U");
        builderMeterId.append(frameDescr.getManufacturer()).append(HexString.getString(new byte[] {aVersion, aMeter}))
                .append(deviceNumber).append("000");

        IdentifierImpl meterId = new IdentifierImpl(builderMeterId.toString());
        frameDescr.setMeterId(meterId);
        frameDescr.setMeterName(DataRegistry.instance.findDeviceKey(frameDescr.getManufacturer(), frameDescr.getVersion()));

        switch (frameDescr.getCiField() & 0xff) {
        case 0x71:

            // An alarm frame always counts as both error and alarm, whatever its error bytes hold.
            frameDescr.setFrameType(EnumTelegramType.REAL_DATA_ALARM);
            frameDescr.setWithError(true);
            frameDescr.setWithAlarm(true);

            // An L field above 0x16 (22) is required before bytes 19 to 23 are read; shorter alarm
            // frames keep only header data and are flagged as a layout error.
            if ((frameDescr.getLField() & 0xFF) > 0x16) {
                int ciFieldEncrypted = frame[19] & 0xFF;
                int configurationLongByte = frame[20] & 0xFF;
                int ciFieldPayload = frame[21] & 0xFF;
                // Only the sequence 0x02, 0xFD, 0x17 at bytes 19 to 21 is taken as the expected
                // layout, and then the two bytes after it hold the error flags; otherwise byte 12
                // is used and frameFormatError is set.
                if ((ciFieldEncrypted == 0x02) && (configurationLongByte == 0xfd) && (ciFieldPayload == 0x17)) {
                    frameDescr.setErrorFlagBytes(HexString.getString(new byte[] {frame[22], frame[23]}));
                } else {
                    frameDescr.setErrorFlagBytes(HexString.getString(new byte[] {frame[12]}));
                    data.frameFormatError = true;
                }
                if (fullParse) {
                    byte[] cleardata = ArrayUtils.subarray(frame, 15, frame.length);

                    // parseBlock clears frameFormatError before it starts, so the layout error
                    // found above is saved and OR-ed back after the call.
                    boolean layoutError = data.frameFormatError;
                    parseBlock(data, cleardata);
                    data.frameFormatError |= layoutError;

                    // The level is FULL_CLEARTEXT whether or not parseBlock succeeded; the outcome
                    // shows only in frameFormatError.
                    data.parsingLevel = EnumParsingLevel.FULL_CLEARTEXT;
                } else {
                    data.parsingLevel = EnumParsingLevel.HEAD_ONLY;
                }
            } else {
                frameDescr.setErrorFlagBytes(HexString.getString(new byte[] {frame[12]}));
                data.frameFormatError = true;
                data.parsingLevel = EnumParsingLevel.HEAD_ONLY;
            }
            break;
        default:

            frameDescr.setFrameType(EnumTelegramType.REAL_DATA);
            byte err = frame[12];
            frameDescr.setErrorFlagBytes(HexString.getString(new byte[] {err}));
            frameDescr.setWithError(err != 0);
            // The alarm needs both low bits of the error byte: 0x03 or 0x07 sets it, while 0x01
            // only marks an error.
            frameDescr.setWithAlarm((err & 0x03) == 0x03);

            if (fullParse) {
                parseEncrypted(frame, data, frameDescr, readoutDecryptSPI);

            } else {
                data.parsingLevel = EnumParsingLevel.HEAD_ONLY;
            }
            break;
        }
    }

    /**
     * Sets encryption mode, status and parsing level from the payload after byte 15, collects
     * clear-text candidate blocks and keeps the measurements of the first block parseBlock
     * accepts.
     */
    private void parseEncrypted(byte[] frame, ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data,
            AbstractFrameDescMBusRadio frameDescr, IReadoutDecryptSPI readoutDecryptSPI) {
        List<byte[]> cleardataBlocks = new ArrayList<>();
        byte[] encrypteddata = ArrayUtils.subarray(frame, 15, frame.length);
        // An empty payload counts as unencrypted; the empty block added here parses as a success
        // because parseBlock's loop never runs and offset 0 equals length 0.
        if (ArrayUtils.isEmpty(encrypteddata)) {
            frameDescr.setConfigurationField(new FixedEncryptionConfigField(EnumEncryptionMode.NONE));
            data.parsingLevel = EnumParsingLevel.FULL_CLEARTEXT;
            frameDescr.setEncryptionStatus(EnumEncryptionStatus.NOT_ENCRYPTED);
            cleardataBlocks.add(encrypteddata);
        } else {
            frameDescr.setConfigurationField(new FixedEncryptionConfigField(EnumEncryptionMode.LFSR));
            frameDescr.setEncryptionStatus(EnumEncryptionStatus.ENCRYPTED);

            if (readoutDecryptSPI == null) {
                // With no decryption service the list stays empty, the loop below does nothing and
                // the reading keeps only its header.
                data.parsingLevel = EnumParsingLevel.HEAD_NOKEY;
            } else {
                // Three header values read at frame offsets 2, 6 and 10 are passed to the LFSR
                // decryption together with the meter UID.
                long header1 = HexString.readLongFromByteArray(frame, 2);
                long header2 = HexString.readLongFromByteArray(frame, 6);
                long header3 = HexString.readLongFromByteArray(frame, 10);
                // For example a config byte of 0x15 becomes 0x05, while 0x05 stays unchanged.
                int configBType = frame[14] & 0xEF; // bit 4 cleared
                cleardataBlocks.addAll(
                        readoutDecryptSPI.decryptLsfrAll(encrypteddata, frameDescr.getMeterId().getUid(), header1, header2, header3,
                                EnumLsfrCheckMethod.CHECKSUM_AND_0XEF, configBType));
                // An empty result means no candidate block was produced, so the level falls back
                // to HEAD_NOKEY.
                data.parsingLevel = cleardataBlocks.isEmpty() ? EnumParsingLevel.HEAD_NOKEY : EnumParsingLevel.FULL_CIPHERED;
            }
        }
        for (byte[] cdata : cleardataBlocks) {
            if (parseBlock(data, cdata)) {
                // stop at the first block that parses
                break;
            }
            // A failed candidate's measurements and sources are cleared so the next one starts
            // empty; if every candidate fails, the reading ends with no measurements while the
            // level stays FULL_CIPHERED.
            data.measurements.clear();
            data.measurementSources.clear();
        }
    }

    /**
     * Returns true for a null block, leaving data untouched.
     */
    private static boolean parseBlock(ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data,
            byte[] cleardata) {
        if (cleardata != null) {
            try {
                // Reset so the flag reflects only this block.
                data.frameFormatError = false;
                int offset = 0;
                // Each parseDataBlock call returns the offset after the block it read; the loop
                // stops once the offset reaches or passes the end.
                while (offset < cleardata.length) {
                    offset = DataBlockParser.INSTANCE.parseDataBlock(cleardata, offset, data);
                }
                // Overshooting the end returns false but leaves frameFormatError false: a 10-byte
                // block whose last data block ends at offset 12 fails this way.
                if (offset != cleardata.length) {
                    return false;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // Reading past the array marks a layout error.
                data.frameFormatError = true;
                return false;
            } catch (Exception e) {
                // Any other exception is logged with the raw frame and the block only when debug
                // logging is on, then treated as a layout error.
                if (logger.isDebugEnabled()) {
                    logger.debug("Error while parsing telegram");
                    logger.debug(" - {}", HexString.getString(data.getRawMessage().getRawFrame()));
                    logger.debug(" - {}", HexString.getString(cleardata));
                    logger.debug(e.getMessage(), e);
                }
                data.frameFormatError = true;
                return false;
            }
        }
        return true;
    }

}
