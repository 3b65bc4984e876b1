/*
 * Decodes wireless M-Bus radio frames into a ReadingDataImpl whose MBusRadioFrameDesc collects the
 * L, C, M, A and CI fields, the CRC mode and the frame format. The CRC mode and format are
 * inferred by comparing the L-field with the buffer length; block CRCs are then stripped, the
 * fixed header is read, and the CI-field and license features choose a parser. parse is the
 * null-guarding entry point that calls parseFrame with full parsing. After the chosen parser runs,
 * each raw frame it left in result.rawFrames goes to MBusTelegramDecoder. Length and C-field
 * problems set frameFormatError, while a DecodeException is logged at debug level and the partly
 * filled result is returned.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.frame;

import com.bridetra.metering.izar.license.core.License;
import com.bridetra.metering.izar.license.core.LicenseFeature;
import com.bridetra.metering.izar.module.common.api.v1r0.EnumCrcMode;
import com.bridetra.metering.izar.module.common.api.v1r0.EnumFrameFormat;
import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.frame.MBusRadioFrameDesc;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.sappel.support.ManufacturerId;
import com.bridetra.metering.izar.module.a.a.telegramdecode.DecodeException;
import com.bridetra.metering.izar.module.a.a.telegramdecode.MBusTelegramDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Contains some methods for decoding radio telegrams.
 *
 */
public final class RadioFrameDecoder {

    private static final Logger log = LoggerFactory.getLogger(RadioFrameDecoder.class.getName());
    /**
     * Created eagerly when the class is initialised, so the license check in the constructor runs
     * at that point and is shared by every caller of INSTANCE.
     */
    public static final RadioFrameDecoder INSTANCE = new RadioFrameDecoder();

    /**
     * Selects which branch of the detection switch in parseFrame is used. With this initial value
     * of WITH, only layouts that carry CRC bytes are accepted, unless the format branch is
     * UNKNOWN.
     */
    private EnumCrcMode crcMode = EnumCrcMode.WITH;
    /**
     * Paired with crcMode. With WITH and A, the only layout accepted is format A with block CRCs.
     */
    private EnumFrameFormat frameFormat = EnumFrameFormat.A;

    /**
     * Validates the license.
     */
    private RadioFrameDecoder() {
        // Runs once for the singleton; what happens when validation fails is decided by License,
        // not here.
        License license = License.getInstance();
        license.validate();
    }

    /**
     * Parse a frame
     * 
     * @param rawMessage the frame data
     * @param decrypt the decrypt instance
     * @return the reading data containing the parsing result
     */
    public final ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> parse(RawMessage rawMessage,
            IReadoutDecryptSPI decrypt) {
        // decode frame
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> deviceData;
        // parseFrame dereferences rawMessage immediately, so a null message is answered here with
        // an error result that still has a description. Callers can therefore always read
        // getFrameDescription().getFrameType().
        if (rawMessage == null) {
            deviceData = new ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus>();
            deviceData.frameFormatError = true;
            // description for error message
            AbstractFrameDescMBusRadio desc = new MBusRadioFrameDesc();
            desc.setFrameType(EnumTelegramType.UNKNOWN);
            deviceData.frameDescription = desc;
        } else {
            // fullParse is always true on this path. parseFrame never returns a result without a
            // frame description, so desc below is not null.
            deviceData = parseFrame(rawMessage, true, decrypt);
            AbstractFrameDescMBusRadio desc = deviceData.getFrameDescription();
            // Frame type still UNKNOWN means no parser recognised the payload; the result is then
            // marked as having only header-level information.
            if (desc.getFrameType() == EnumTelegramType.UNKNOWN) {
                deviceData.parsingLevel = EnumParsingLevel.HEAD_NOKEY;
            }
        }
        return deviceData;
    }

    /**
     * Parses an M-Bus radio frame and returns the structure of the telegram.
     * 
     * @param rawMessage raw frame incl. CRCs.
     * @param decrypt archive encryption instance
     * @return the reading data containing the parsing result
     */
    public final ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> parseFrame(RawMessage rawMessage,
            boolean fullParse, IReadoutDecryptSPI decrypt) {
        // rawMessage must be non-null; parse guards this, direct callers must do so themselves.
        byte[] buffer = rawMessage.getRawFrame();

        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> result = new ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus>();
        result.rawMessage = rawMessage;
        AbstractFrameDescMBusRadio desc = new MBusRadioFrameDesc();
        // Starts as UNKNOWN; only the type-specific parsers called further down can change it, so
        // frames rejected early keep this type.
        desc.setFrameType(EnumTelegramType.UNKNOWN);

        result.frameDescription = desc;

        // decode telegram
        if (buffer.length > 10) {
            // Anything of 10 bytes or fewer cannot hold the 11-byte header and goes straight to
            // the error branch. The lengthFormatA formula below assumes a 12-byte first block (10
            // data + 2 CRC) followed by 18-byte blocks (16 data + 2 CRC). For example, a 30-byte
            // buffer gives (18+17)/18 = 1 extra block, so 2 blocks and 4 CRC bytes, and 30-4-1 =
            // 25 is the expected L-field.
            desc.setLField(buffer[0]);

            // expected L-field of a format A frame with two CRC bytes per block
            int lengthFormatA = buffer.length - (((buffer.length - 12 + 17) / 18 + 1) << 1) - 1;

            // determine crc mode and frame format
            switch (crcMode) {
            case WITH:
                switch (frameFormat) {
                case A:
                    // The L-field is masked to 0..255 so frames longer than 127 data bytes can
                    // still match here.
                    if (lengthFormatA == (buffer[0] & 0xFF)) {
                        desc.setCrc(EnumCrcMode.WITH);
                        desc.setFrameFormat(EnumFrameFormat.A);
                    } else {
                        desc.setCrc(EnumCrcMode.UNKNOWN);
                        desc.setFrameFormat(EnumFrameFormat.UNKNOWN);
                    }
                    break;
                case B:
                    // In format B the L-field already counts the CRC bytes, so a complete frame is
                    // exactly L plus the L-field byte itself.
                    if (buffer.length - 1/* l-field */== buffer[0]) {
                        desc.setCrc(EnumCrcMode.WITH);
                        desc.setFrameFormat(EnumFrameFormat.B);
                    } else {
                        desc.setCrc(EnumCrcMode.UNKNOWN);
                        desc.setFrameFormat(EnumFrameFormat.UNKNOWN);
                    }
                    break;
                case UNKNOWN:
                default:
                    // Format A is tried before B; the first matching length rule decides the
                    // result.
                    if (lengthFormatA == buffer[0]) {
                        desc.setCrc(EnumCrcMode.WITH);
                        desc.setFrameFormat(EnumFrameFormat.A);
                    } else if (buffer.length - 1/* l-field */== buffer[0]) {
                        desc.setCrc(EnumCrcMode.WITH);
                        desc.setFrameFormat(EnumFrameFormat.B);
                    } else {
                        desc.setCrc(EnumCrcMode.UNKNOWN);
                        desc.setFrameFormat(EnumFrameFormat.UNKNOWN);
                    }
                    break;
                }
                break;
            case WITHOUT:
                switch (frameFormat) {
                case A:
                    // Without CRCs a format A frame is just L data bytes after the L-field.
                    if (buffer.length - 1/* l-field */== buffer[0]) {
                        desc.setCrc(EnumCrcMode.WITHOUT);
                        desc.setFrameFormat(EnumFrameFormat.A);
                    } else {
                        desc.setCrc(EnumCrcMode.UNKNOWN);
                        desc.setFrameFormat(EnumFrameFormat.UNKNOWN);
                    }
                    break;
                case B:
                    // The L-field counts two CRC bytes that are absent from the buffer, so it
                    // exceeds the buffer length by 2.
                    if (buffer.length + 2 == buffer[0]) {
                        desc.setCrc(EnumCrcMode.WITHOUT);
                        desc.setFrameFormat(EnumFrameFormat.B);
                    } else {
                        desc.setCrc(EnumCrcMode.UNKNOWN);
                        desc.setFrameFormat(EnumFrameFormat.UNKNOWN);
                    }
                    break;
                case UNKNOWN:
                default:
                    if (buffer.length - 1/* l-field */== buffer[0]) {
                        desc.setCrc(EnumCrcMode.WITHOUT);
                        desc.setFrameFormat(EnumFrameFormat.A);
                    } else if (buffer.length + 2 == buffer[0]) {
                        desc.setCrc(EnumCrcMode.WITHOUT);
                        desc.setFrameFormat(EnumFrameFormat.B);
                    } else {
                        desc.setCrc(EnumCrcMode.UNKNOWN);
                        desc.setFrameFormat(EnumFrameFormat.UNKNOWN);
                    }
                    break;
                }
                break;
            case UNKNOWN:
            default:
                // The tests run in order and the first match wins, so a length that fits several
                // layouts is classified by the earliest rule.
                if (lengthFormatA == buffer[0]) {
                    desc.setCrc(EnumCrcMode.WITH);
                    desc.setFrameFormat(EnumFrameFormat.A);
                } else if (buffer.length + 2 == buffer[0]) {
                    desc.setCrc(EnumCrcMode.WITHOUT);
                    desc.setFrameFormat(EnumFrameFormat.B);
                } else if (buffer.length - 1/* l-field */== buffer[0]) {
                    desc.setCrc(EnumCrcMode.WITHOUT);
                    desc.setFrameFormat(EnumFrameFormat.A);
                } else if (buffer.length - 1/* l-field */== buffer[0]) {
                    desc.setCrc(EnumCrcMode.WITH);
                    desc.setFrameFormat(EnumFrameFormat.B);
                } else {
                    desc.setCrc(EnumCrcMode.UNKNOWN);
                    desc.setFrameFormat(EnumFrameFormat.UNKNOWN);
                }
                break;
            }
            // Only frames detected WITH CRCs are rewritten. UNKNOWN frames are passed on unchanged
            // and still reach the header checks below.
            switch (desc.getCrc()) {
            case WITH:
                // remove CRCs
                switch (desc.getFrameFormat()) {
                case B:
                    // Keeps the first L-1 bytes, dropping the final two bytes. Example: a 20-byte
                    // buffer with L = 19 becomes 18 bytes.
                    byte[] buffer_noCrc = new byte[desc.getLField() - 1];
                    System.arraycopy(buffer, 0, buffer_noCrc, 0, buffer_noCrc.length);
                    buffer = buffer_noCrc;
                    break;
                case A:
                default:
                    // Rebuilds the frame as L+1 bytes without block CRCs. The first block copies
                    // up to 10 bytes and skips its 2 CRC bytes. Example: 30 bytes with L = 25
                    // gives a 26-byte array, with bytes 0..9 copied and bytes 10..11 skipped.
                    byte[] noBlocks = new byte[(desc.getLField() & 0xFF) + 1];
                    int maxLength = noBlocks.length;
                    int providedLength = buffer.length;
                    int currentLength = Math.min(maxLength, providedLength);
                    currentLength = Math.min(currentLength, 10);
                    System.arraycopy(buffer, 0, noBlocks, 0, currentLength);
                    int pbuffer = 0 + currentLength + 2;
                    int pnoblocks = 0 + currentLength;
                    int length = (providedLength - pbuffer);
                    maxLength = maxLength - currentLength;
                    // Each pass copies up to 16 data bytes, then skips 2 CRC bytes. In the 30-byte
                    // example, one pass copies buffer 12..27 into positions 10..25 and ends with
                    // both counters at 0. maxLength stops a short last block before its CRC; a
                    // truncated frame leaves zero bytes at the end.
                    while (maxLength > 0 && length > 0) {
                        currentLength = Math.min(maxLength, length);
                        currentLength = Math.min(currentLength, 16);
                        System.arraycopy(buffer, pbuffer, noBlocks, pnoblocks, currentLength);
                        pbuffer += (currentLength + 2);
                        pnoblocks += (currentLength);
                        length -= (currentLength + 2);
                        maxLength -= currentLength;
                    }
                    buffer = noBlocks;
                    break;
                }
                break;
            case WITHOUT:
            case UNKNOWN:
            default:
                break;
            }

            // After CRC removal a frame of 11 or 12 bytes can shrink to 10 or fewer. This returns
            // before the C-field is read from the buffer.
            if (buffer.length <= 10) {
                // frame too short for the header fields
                result.frameFormatError = true;
                desc.setInstallFrame(desc.getCField() == 0x46);
                return result;
            }

            // Fixed header layout: C at offset 1, manufacturer at 2..3, secondary address at 4..9,
            // CI at 10.
            byte cField = buffer[1];
            desc.setCField(cField);
            desc.setMField(buffer, 2, 2);
            desc.setAFieldSecondaryAddress(buffer, 4, 6);
            // Masked so the CI values from 0x80 upward in the cases below can match; buffer[10] is
            // negative for them.
            int ciField = buffer[10] & 0xFF;
            desc.setCiField(buffer[10]);
            desc.setManufacturer(ManufacturerId.decodeId(buffer, 2));
            // Only these two C-field values are dispatched to a parser; 0x46 is also what sets the
            // install flag at the end.
            if ((cField == 0x44) || (cField == 0x46)) {
                try {
                    switch (ciField) {
                    // Without the INTERPRET_REALDATA feature the frame keeps only its header
                    // fields.
                    case 0x71:
                        if (License.getInstance().hasFeature(LicenseFeature.INTERPRET_REALDATA)) {
                            // radio data frame
                            RadioDataFrameParser.INSTANCE.parse(buffer, result, fullParse, decrypt);
                        }
                        break;
                    case 0x7A:
                        // Frames of 14 bytes or fewer are skipped silently. Bit 0x10 of byte 14
                        // sends the frame to RadioDataFrameParser; otherwise it goes to
                        // TelegramParser. Each parser has its own license feature.
                        if (buffer.length > 14) {
                            int accessNo = buffer[14];
                            if ((accessNo & 0x10) == 0x10) {
                                // radio data frame
                                if (License.getInstance().hasFeature(LicenseFeature.INTERPRET_REALDATA)) {
                                    RadioDataFrameParser.INSTANCE.parse(buffer, result, fullParse, decrypt);
                                }
                            } else {
                                // telegram
                                if (License.getInstance().hasFeature(LicenseFeature.INTERPRET_OMS)) {
                                    TelegramParser.INSTANCE.parseTelegram(buffer, result, fullParse, decrypt);
                                }
                            }
                        }
                        break;
                    case 0xA0:
                    case 0xA1:
                    case 0xA2:
                    case 0xA3:
                    case 0xA4:
                    case 0xA5:
                    case 0xA6:
                    case 0xa7:
                        // check for PRIOS standard frame
                        if (PriosTelegramParser.INSTANCE.isPriosTelegram(result)) {
                            if (License.getInstance().hasFeature(LicenseFeature.INTERPRET_PRIOS)) {
                                PriosTelegramParser.INSTANCE.parseTelegram(buffer, result, fullParse, decrypt);
                            }
                        } else {
                            // Manufacturer specific
                            ManSpecialFrameParser.INSTANCE.parse(result, fullParse);
                        }
                        break;
                    // These CI values always take the manufacturer-specific path, with no license
                    // check.
                    case 0xa8:
                    case 0xa9:
                    case 0xaa:
                    case 0xab:
                    case 0xac:
                    case 0xad:
                    case 0xae:
                    case 0xaf:
                    case 0xb4:
                    case 0xb5:
                    case 0xB6:
                    case 0xb7:
                        // Manufacturer specific
                        ManSpecialFrameParser.INSTANCE.parse(result, fullParse);
                        break;
                    case 0xB0:
                        // Same pattern as 0xA0..0xA7, but using the SAP check and
                        // PriosFrameParser.
                        if (PriosFrameParser.INSTANCE.isSap(result)) {
                            // check for PRIOS SAP frame
                            if (License.getInstance().hasFeature(LicenseFeature.INTERPRET_PRIOS)) {
                                PriosFrameParser.INSTANCE.parse(buffer, result, fullParse, decrypt);
                            }
                        } else {
                            // Manufacturer specific
                            ManSpecialFrameParser.INSTANCE.parse(result, fullParse);
                        }
                        break;
                    case 0xb1:
                    case 0xb2:
                    case 0xb3:
                        // check for PRIOS Scr frame
                        if (License.getInstance().hasFeature(LicenseFeature.INTERPRET_PRIOS_SCR)) {
                            PriosScrTelegramParser.INSTANCE.parseScrTelegram(buffer, result, fullParse, decrypt);
                        }
                        break;
                    default:
                        // Any CI value not listed above is treated as a standard telegram, subject
                        // to INTERPRET_OMS.
                        if (License.getInstance().hasFeature(LicenseFeature.INTERPRET_OMS)) {
                            TelegramParser.INSTANCE.parseTelegram(buffer, result, fullParse, decrypt);
                        }
                        break;
                    }
                    // Runs after whichever parser was chosen, decoding from offset 0 each frame
                    // that parser added to rawFrames.
                    for (byte[] frame : result.rawFrames) {
                        MBusTelegramDecoder.INSTANCE.decodeTelegram(frame, 0, result);
                    }
                } catch (DecodeException e) {
                    // A DecodeException from a parser or from telegram decoding ends decoding for
                    // this frame. It is logged only, so the caller receives the result in whatever
                    // state it had reached.
                    log.debug(e.getMessage());
                }
            } else {
                // other function
                result.frameFormatError = true;
            }
        } else {
            // wrong frame format
            result.frameFormatError = true;
        }
        // Reached by every path except the early return for a too-short frame, including frames
        // with other C-fields and those that hit a DecodeException.
        desc.setInstallFrame(desc.getCField() == 0x46);
        return result;
    }
}
