/*
 * Reads PRIOS short, standard and long radio telegrams into reading data. parseHeader classifies
 * the frame by L-field and CI-field and sets the error and alarm flags. Meter identity then comes
 * from one of two paths. For the listed manufacturer codes it is a standard M-Bus secondary
 * address; for every other code it is an RsapMeter and PriosMeter built from the M- and A-fields.
 * On a full parse of a telegram longer than 15 bytes, transmit period and battery life are added,
 * the payload from offset 15 is decrypted by decryptPayload, and up to four values are placed in
 * measurements 0 to 3 according to cleartext length. decryptPayload is also called by
 * PriosScrTelegramParser. isPriosTelegram reports whether a manufacturer code belongs to this
 * parser.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.frame;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DateTimePoint;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionMode;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionStatus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumFrameContentType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumTsPrecision;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.Measurement;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementQuantity;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.frame.FixedEncryptionConfigField;
import com.bridetra.metering.izar.module.frame.IdentifierImpl;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.a.a.telegramdecode.DataBlockParser;
import com.bridetra.metering.izar.module.a.a.telegramdecode.MeasurementValue;
import com.bridetra.metering.izar.module.readout.impl.identifier.concrete.MBusIdentifier;
import com.bridetra.metering.izar.module.readout.impl.identifier.concrete.SecondaryAddress;
import com.bridetra.metering.izar.module.readout.impl.sappel.PriosMeter;
import com.bridetra.metering.izar.module.readout.impl.sappel.RsapMeter;
import com.bridetra.metering.izar.module.sappel.support.MeterAddress;
import com.bridetra.metering.izar.system.data.registry.DataRegistry;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

import javax.measure.quantity.Time;

import tec.units.ri.quantity.Quantities;
import tec.units.ri.unit.Units;

public final class PriosTelegramParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(PriosTelegramParser.class);

    /**
     * Codes on the secondary-address identity path; any other code, including "SAP", goes through
     * the RsapMeter path. Filled once in the static block and only read afterwards.
     */
    private static final Set<String> manufacturers = new HashSet<>();

    static {
        manufacturers.add("HYD");
        manufacturers.add("EWT");
        manufacturers.add("DME");
        manufacturers.add("SPL");
    }

    private PriosTelegramParser() {}

    public static final PriosTelegramParser INSTANCE = new PriosTelegramParser();

    /**
     * Expects the frame description to already hold the M-field, A-field (at least 6 bytes),
     * manufacturer, L-field and CI-field.
     */
    public void parseTelegram(final byte[] telegram,
            final ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> readingData, boolean fullParse,
            IReadoutDecryptSPI decryptSPI) {
        // Parse header !!!
        AbstractFrameDescMBusRadio frameDesc = readingData.getFrameDescription();
        final byte[] aFieldSecondaryAddress = frameDesc.getAFieldSecondaryAddress();
        final String manufacturer = frameDesc.getManufacturer();

        frameDesc.setTelegramContentType(EnumFrameContentType.STANDARD);

        if (manufacturers.contains(manufacturer)) {
            // parseHeader runs first on both identity paths; the branch only decides how the meter
            // id is derived, and the id is needed later by decryptPayload.
            parseHeader(telegram, readingData);

            byte[] mField = frameDesc.getMField();
            byte ver = aFieldSecondaryAddress[0];
            byte med = aFieldSecondaryAddress[1];
            byte[] deviceNo = new byte[] {aFieldSecondaryAddress[2], aFieldSecondaryAddress[3],
                    aFieldSecondaryAddress[4], aFieldSecondaryAddress[5]};
            // Version is A-field byte 0, medium byte 1, and the device number bytes 2 to 5 in
            // telegram order; MBusIdentifier derives the uid and the normalised address fields
            // from these.
            SecondaryAddress secAddressSite = new SecondaryAddress(mField, deviceNo, med, ver);

            MBusIdentifier id = new MBusIdentifier(secAddressSite);
            frameDesc.setMediumByte(HexString.getString(new byte[] {id.getAddress().deviceType}));
            frameDesc.setVersion(id.getAddress().version & 0xFF);
            frameDesc.setMeterDeviceNumber(HexString.getString(id.getAddress().serialNumber));

            frameDesc.setMeterId(new IdentifierImpl(id.getUid()));
            frameDesc.setMeterName(DataRegistry.instance.findDeviceKey(id.getAddress().manufacturer.manufacturerId,
                    id.getAddress().version));
        } else {
            parseHeader(telegram, readingData);

            byte[] mField = frameDesc.getMField();
            byte[] aField = frameDesc.getAFieldSecondaryAddress();
            // On this path RsapMeter gives the medium (its system byte) and the uid. PriosMeter
            // gives the SPDE address, its validity flag and the manufacturer and version used for
            // the device key.
            MeterAddress meterAddress = new MeterAddress(mField, aField);
            RsapMeter rsapMeter = new RsapMeter(meterAddress);
            frameDesc.setMediumByte(HexString.getString(new byte[] {rsapMeter.getSystemByte()}));
            String rsapUid = rsapMeter.getUid();
            frameDesc.setMeterId(new IdentifierImpl(rsapUid));
            PriosMeter priosMeter = rsapMeter.getPrios();

            frameDesc.setMeterDeviceSpdeAddrValid(priosMeter.isValid());
            frameDesc.setMeterDeviceSpdeAddr(priosMeter.getAddress().getAddress());
            frameDesc.setMeterName(DataRegistry.instance.findDeviceKey(
                    priosMeter.getAddress().getManufacturer().manufacturerId, priosMeter.getAddress().version));
        }

        // Bytes 11 to 14 are read below and the payload starts at 15, hence the length check; a
        // shorter telegram, or fullParse false, ends as HEAD_ONLY.
        if (fullParse && telegram.length > 15) {
            final Measurement measurement = readingData.getOrCreateMeasurement(0, 0);
            long receptionInstant = readingData.getRawMessage().getReceptionInstant();
            measurement.setTimePoint(
                    (receptionInstant > 0) ? new DateTimePoint(receptionInstant) : null, EnumTsPrecision.DATE_TIME);

            {
                // add transmit period
                int period = 1 << ((telegram[11] & 0x0F) + 2);
                // Same formula as the alarm-free low nibble of byte 11: nibble 0 gives 1 << 2 = 4
                // s, nibble 15 gives 131072 s.
                MeasurementQuantity<Time, SemanticValueMBus> q = new MeasurementQuantity<>();
                q.setValue(Quantities.getQuantity(period, Units.SECOND));
                q.setSemantic(new SemanticValueMBus(SemanticValueMBus.EnumDescription.TRANSMIT_PERIOD));
                measurement.addMeasurement(q);
            }

            // status byte
            {
                int status1 = telegram[12] & 0x1F;
                MeasurementQuantity<Time, SemanticValueMBus> q = new MeasurementQuantity<>();
                // status1 ranges 0 to 31, giving 0 to 15.5 years in half-year steps.
                q.setValue(Quantities.getQuantity(status1 / 2.0, Units.YEAR));
                q.setSemantic(new SemanticValueMBus(SemanticValueMBus.EnumDescription.REMAINING_BATTERY_LIFE_TIME));
                measurement.addMeasurement(q);
            }

            // The VHR header is not plain but ciphered as well.
            // The complete ciphered payload must be decrypted before the data values can be addressed !!!
            final byte[] payloadCiphered =
                    ArrayUtils.subarray(telegram, 15, telegram.length);
            // Returns null when no key or cleartext is available; parsingLevel is already set
            // inside for each outcome.
            final byte[] payloadCleartext = decryptPayload(telegram, readingData, frameDesc, decryptSPI, payloadCiphered);
            if (payloadCleartext != null) {
                final MeasurementValue mv = new MeasurementValue();
                // Unit, scale and description come from the telegram at offset 14 and apply to
                // every value below; a null unit skips all values.
                DataBlockParser.INSTANCE.parseDataBlock(telegram, 14, mv, false, readingData);

                if (mv.unit != null) {
                    // further parsing
                    if (payloadCleartext.length >= 5) {
                        // Cleartext index 0 is the 0x4B check byte, so the first value starts at
                        // index 1.
                        double value1 = HexString.readLongFromByteArrayLsbFirst(payloadCleartext, 1);
                        MeasurementQuantity<?, SemanticValueMBus> q =
                                new MeasurementQuantity<>(value1, mv.scale, mv.unit);
                        q.setSemantic(new SemanticValueMBus(mv.description));
                        measurement.addMeasurement(q);
                    }
                    if (payloadCleartext.length >= 11) {
                        // second measurement
                        double value2 =
                                HexString.readLongFromByteArrayLsbFirst(payloadCleartext, 5);
                        MeasurementQuantity<?, SemanticValueMBus> q2 =
                                new MeasurementQuantity<>(value2, mv.scale, mv.unit);
                        q2.setSemantic(new SemanticValueMBus(mv.description));

                        // Each historic value gets its own measurement index, dated by a type-G
                        // date stored right after it.
                        final Measurement m2 = readingData.getOrCreateMeasurement(1, 0);
                        m2.setTimePoint(HexString.getTypeG(payloadCleartext[9], payloadCleartext[10]));
                        m2.addMeasurement(q2);
                    }
                    // Cleartext lengths from 11 to 26 yield only two values. At 27 or more, value
                    // 3 (index 15, date at 19 and 20) goes to measurement 2 and value 4 (index 21,
                    // date at 25 and 26) to measurement 3.
                    if (payloadCleartext.length >= 27) {
                        // third measurement
                        double value3 =
                                HexString.readLongFromByteArrayLsbFirst(payloadCleartext, 15);
                        MeasurementQuantity<?, SemanticValueMBus> q3 =
                                new MeasurementQuantity<>(value3, mv.scale, mv.unit);
                        q3.setSemantic(new SemanticValueMBus(mv.description));

                        final Measurement m3 = readingData.getOrCreateMeasurement(2, 0);
                        m3.setTimePoint(HexString.getTypeG(payloadCleartext[19], payloadCleartext[20]));
                        m3.addMeasurement(q3);

                        // fourth measurement
                        double value4 =
                                HexString.readLongFromByteArrayLsbFirst(payloadCleartext, 21);
                        MeasurementQuantity<?, SemanticValueMBus> q4 =
                                new MeasurementQuantity<>(value4, mv.scale, mv.unit);
                        q4.setSemantic(new SemanticValueMBus(mv.description));

                        final Measurement m4 = readingData.getOrCreateMeasurement(3, 0);
                        m4.setTimePoint(HexString.getTypeG(payloadCleartext[25], payloadCleartext[26]));
                        m4.addMeasurement(q4);
                    }
                }
            }

        } else {
            // Identity and header flags stay set; no measurement is created.
            readingData.parsingLevel = EnumParsingLevel.HEAD_ONLY;
        }
    }

    /**
     * Decrypts the ciphered payload and sets parsing level, configuration field and encryption status.
     * 
     * @param telegram raw telegram
     * @param readingData reading data
     * @param frameDesc frame description
     * @param decryptSPI decrypt SPI
     * @param bCiphered ciphered payload
     * @return cleartext payload, {@code null} if the payload could not be decrypted.
     */
    protected static byte[] decryptPayload(final byte[] telegram,
            final ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> readingData,
            final AbstractFrameDescMBusRadio frameDesc, IReadoutDecryptSPI decryptSPI, byte[] bCiphered) {
        byte[] bCleartext = null;
        // set default configuration field for LFSR encryption
        frameDesc.setConfigurationField(new FixedEncryptionConfigField(EnumEncryptionMode.LFSR));
        frameDesc.setEncryptionStatus(EnumEncryptionStatus.ENCRYPTED);

        // Without an SPI, the result stays null and the parsing level becomes HEAD_NOKEY.
        if (decryptSPI == null) {
            // no cipher SPI present
            readingData.parsingLevel = EnumParsingLevel.HEAD_NOKEY;
        } else {
            // Three header words, from telegram offsets 2, 6 and 10, are passed with the meter uid
            // as LFSR inputs, so getMeterId() must already be set.
            long header1 = HexString.readLongFromByteArray(telegram, 2);
            long header2 = HexString.readLongFromByteArray(telegram, 6);
            long header3 = HexString.readLongFromByteArray(telegram, 10);
            // 0x4B ... expected first byte of the cleartext payload
            bCleartext = decryptSPI.decryptLsfr(bCiphered, frameDesc.getMeterId().getUid(), header1, header2, header3,
                    IReadoutDecryptSPI.EnumLsfrCheckMethod.HEADER_1_BYTE, 0x4B);
            // If decryption gives nothing, a payload whose first byte is already 0x4B is accepted
            // as unencrypted, and the configuration field and status are switched to match.
            if (bCleartext == null) {
                // no cleartext payload available. Now check if the telegram payload is unencrypted.
                if (bCiphered.length > 0 && bCiphered[0] == 0x4B) {
                    // accept cleartext, no encryption
                    bCleartext = bCiphered;
                    frameDesc.setConfigurationField(new FixedEncryptionConfigField(EnumEncryptionMode.NONE));
                    readingData.parsingLevel = EnumParsingLevel.FULL_CLEARTEXT;
                    frameDesc.setEncryptionStatus(EnumEncryptionStatus.NOT_ENCRYPTED);
                } else {
                    // no data could be decrypted
                    readingData.parsingLevel = EnumParsingLevel.HEAD_NOKEY;
                }
            } else {
                // data could be decrypted
                readingData.parsingLevel = EnumParsingLevel.FULL_CIPHERED;
            }
        }

        // Non-null only for FULL_CIPHERED or FULL_CLEARTEXT.
        return bCleartext;
    }

    /**
     * L-field 19 with CI-field 0xA0 is a short frame, 25 a standard frame and 41 a long frame;
     * anything else, or a telegram under 14 bytes, sets frameFormatError.
     */
    private static void parseHeader(final byte[] telegram,
            final ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> readingData) {
        final AbstractFrameDescMBusRadio frameDesc = readingData.getFrameDescription();
        int dummy = frameDesc.getLField() & 0xFF;
        if (dummy == 19) {
            // PRIOS short frame
            dummy = frameDesc.getCiField() & 0xFF;
            if (dummy == 0xA0) {
                frameDesc.setFrameType(EnumTelegramType.PRIOS_SHORT);
            } else {
                readingData.frameFormatError = true;
            }
        } else if (dummy == 25) {
            // PRIOS standard frame
            frameDesc.setFrameType(EnumTelegramType.PRIOS_STANDARD);
        } else if (dummy == 41) {
            // PRIOS long frame
            frameDesc.setFrameType(EnumTelegramType.PRIOS_LONG);
        } else {
            LOGGER.info("L-Field is not compatible with PRIOS.");
            readingData.frameFormatError = true;
        }
        if (telegram.length < 14) {
            readingData.frameFormatError = true;
        }

        // The length check above sets the same flag, so indexes 11 to 13 are read only when the
        // telegram has at least 14 bytes.
        if (!readingData.isFrameFormatError()) {
            // error flags : upper bits of byte 12 and byte 13
            final byte st1 = (byte) (telegram[12] & 0xE0);
            final byte st2 = telegram[13];
            frameDesc.setErrorFlagBytes(HexString.getString(new byte[] {st1, st2}));
            // Any of the top three bits of byte 12 or any bit of byte 13 counts as an error: 12 =
            // 0x25 and 13 = 0x00 give "2000" and withError true. Unlike the SCR variant, byte 13
            // here is a flag byte, not firmware.
            frameDesc.setWithError(st1 != 0 || st2 != 0);

            // check alarms : 0x80 ... meter alarm
            frameDesc.setWithAlarm((telegram[11] & 0x80) != 0);
        }
    }

    /**
     * True for the listed codes or "SAP"; a null manufacturer gives false, because
     * HashSet.contains and "SAP".equals both accept null.
     */
    public static boolean isPriosTelegram(ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> readingData) {
        boolean isPrios = false;
        AbstractFrameDescMBusRadio frameDesc = readingData.getFrameDescription();
        final String manufacturer = frameDesc.getManufacturer();
        // SAP code for PRIOS
        if (manufacturers.contains(manufacturer) || "SAP".equals(manufacturer)) {
            isPrios = true;
        }

        return isPrios;
    }
}
