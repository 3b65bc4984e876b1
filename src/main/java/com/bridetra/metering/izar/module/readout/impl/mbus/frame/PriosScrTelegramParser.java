/*
 * Reads a PRIOS SCR radio telegram into the given reading data. The frame description is first
 * filled from the six A-field bytes: medium, version, device number, meter id and device key.
 * Measurement data follows only when the L-field is 25 and the telegram is longer than 15 bytes;
 * any other telegram is flagged as a frame format error. The payload from offset 15 is decrypted
 * through PriosTelegramParser.decryptPayload, which also sets the parsing level and encryption
 * status. DataBlockParser supplies the unit, scale and description for up to two values, which go
 * into measurements 0 and 1.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.frame;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DateTimePoint;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumFrameContentType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumTsPrecision;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.Measurement;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementQuantity;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementString;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.frame.IdentifierImpl;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.a.a.telegramdecode.DataBlockParser;
import com.bridetra.metering.izar.module.a.a.telegramdecode.MeasurementValue;
import com.bridetra.metering.izar.system.data.registry.DataRegistry;

import org.apache.commons.lang3.ArrayUtils;

import javax.measure.quantity.Time;

import tec.units.ri.quantity.Quantities;
import tec.units.ri.unit.Units;

/**
 * Stateless singleton; every call works only on the arguments passed in.
 */
public final class PriosScrTelegramParser {

    private PriosScrTelegramParser() {}

    public static final PriosScrTelegramParser INSTANCE = new PriosScrTelegramParser();

    /**
     * Expects the frame description to already hold the A-field (at least 6 bytes), the
     * manufacturer code and the L-field; the telegram is read at indexes 11 to 14 and from 15 on.
     */
    public void parseScrTelegram(final byte[] telegram,
            final ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> readingData, boolean fullParse,
            IReadoutDecryptSPI decryptSPI) {
        // Parse SCR-Telegram header
        AbstractFrameDescMBusRadio frameDesc = readingData.getFrameDescription();
        frameDesc.setTelegramContentType(EnumFrameContentType.STANDARD);
        final byte[] aFieldSecondaryAddress = frameDesc.getAFieldSecondaryAddress();
        final String manufacturer = frameDesc.getManufacturer();

        frameDesc.setMediumByte(HexString.getString(new byte[] {aFieldSecondaryAddress[1]}));
        frameDesc.setVersion(aFieldSecondaryAddress[0] & 0xFF);
        // Bytes 2 to 5 hold the serial least significant first, so they are reversed: A-field
        // bytes 2..5 = 78 56 34 12 give "12345678".
        String dno = HexString.getString(new byte[] {aFieldSecondaryAddress[5], aFieldSecondaryAddress[4],
                aFieldSecondaryAddress[3], aFieldSecondaryAddress[2]});
        frameDesc.setMeterDeviceNumber(dno);
        String mfrVer = HexString.getString(new byte[] {aFieldSecondaryAddress[0], aFieldSecondaryAddress[1]});
        // The meter id must exist before decryptPayload, which passes its uid to the decrypt SPI.
        // Version 0x01 and medium 0x07 give mfrVer "0107", so the id is "U" + manufacturer +
        // "0107" + dno + "000".
        frameDesc.setMeterId(new IdentifierImpl("U" + manufacturer + mfrVer + dno + "000"));
        frameDesc.setMeterName(DataRegistry.instance.findDeviceKey(manufacturer, frameDesc.getVersion()));

        // Length above 15 guarantees bytes 11 to 14 exist and leaves a non-empty ciphered payload
        // starting at offset 15.
        if ((frameDesc.getLField() & 0xFF) == 25 && telegram.length > 15) {
            frameDesc.setFrameType(EnumTelegramType.PRIOS_SCR);

            // Only the top three bits of byte 12 are error flags; the low five bits carry battery
            // life below.
            final byte st1 = (byte) (telegram[12] & 0xE0);
            frameDesc.setErrorFlagBytes(HexString.getString(new byte[] {st1}));
            frameDesc.setWithError(st1 != 0);

            // check presence and satisfaction of full parse flag
            if (!fullParse) {
                // A header-only parse stops after the error flags, so no measurement is created.
                readingData.parsingLevel = EnumParsingLevel.HEAD_ONLY;
                return;
            }

            final Measurement measurement = readingData.getOrCreateMeasurement(0, 0);
            long receptionInstant = readingData.getRawMessage().getReceptionInstant();
            // A reception instant of zero or less is treated as unknown and leaves the time point
            // null.
            measurement.setTimePoint(
                    (receptionInstant > 0) ? new DateTimePoint(receptionInstant) : null, EnumTsPrecision.DATE_TIME);

            {
                // add transmit period
                int period = 1 << ((telegram[11] & 0x0F) + 2);
                // Period is 2^(low nibble of byte 11 + 2) seconds: nibble 3 gives 1 << 5 = 32 s,
                // and the range is 4 to 131072 s.
                MeasurementQuantity<Time, SemanticValueMBus> q = new MeasurementQuantity<>();
                q.setValue(Quantities.getQuantity(period, Units.SECOND));
                q.setSemantic(new SemanticValueMBus(SemanticValueMBus.EnumDescription.TRANSMIT_PERIOD));
                measurement.addMeasurement(q);
            }

            {
                // status byte
                int status1 = telegram[12] & 0x1F;
                MeasurementQuantity<Time, SemanticValueMBus> q = new MeasurementQuantity<>();
                // Low five bits count half-years: byte 12 = 0x37 gives status1 23, that is 11.5
                // years, while its 0x20 bit is the error flag set above.
                q.setValue(Quantities.getQuantity((double) status1 / 2.0, Units.YEAR));
                q.setSemantic(new SemanticValueMBus(SemanticValueMBus.EnumDescription.REMAINING_BATTERY_LIFE_TIME));
                measurement.addMeasurement(q);

                // firmware version
                int fw = (telegram[13] & 0xFF);
                MeasurementString mfw = new MeasurementString();
                // Byte 13 is shown as an unsigned decimal: 0x8C becomes "140".
                mfw.setValue(Integer.toString(fw));
                mfw.setSemantic(new SemanticValueMBus(SemanticValueMBus.EnumDescription.FIRMWARE_VERSION));
                measurement.addMeasurement(mfw);
            }

            // The VHR header is not plain but ciphered as well.
            // The complete ciphered payload must be decrypted before the data values can be addressed !!!
            final byte[] payloadCiphered =
                    ArrayUtils.subarray(telegram, 15, telegram.length);
            final byte[] payloadCleartext =
                    PriosTelegramParser.decryptPayload(telegram, readingData, frameDesc, decryptSPI, payloadCiphered);
            // Null means no decrypt SPI, or decryption failed and the payload did not start with
            // 0x4B; header data and the quantities above remain.
            if (payloadCleartext != null) {
                final MeasurementValue mv = new MeasurementValue();
                // Fills mv with unit, scale and description from the telegram at offset 14; if no
                // unit is found, no values are added.
                DataBlockParser.INSTANCE.parseDataBlock(telegram, 14, mv, false, readingData);

                if (mv.unit != null) {
                    // further parsing
                    if (payloadCleartext.length >= 5) {
                        // first measurement
                        double value1 = HexString.readLongFromByteArrayLsbFirst(payloadCleartext, 1);
                        // Reading starts at cleartext index 1, because index 0 is the 0x4B check
                        // byte that decryptPayload tests.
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

                        // The second value goes into its own measurement at index 1, dated by the
                        // type-G date in cleartext bytes 9 and 10; the length of at least 11 keeps
                        // both bytes in range.
                        final Measurement m2 = readingData.getOrCreateMeasurement(1, 0);
                        m2.setTimePoint(HexString.getTypeG(payloadCleartext[9], payloadCleartext[10]));
                        m2.addMeasurement(q2);
                    }
                }
            }
        } else {
            // Reached for any L-field other than 25, or a telegram of 15 bytes or fewer; no
            // measurement is created.
            readingData.frameFormatError = true;
        }
    }
}
