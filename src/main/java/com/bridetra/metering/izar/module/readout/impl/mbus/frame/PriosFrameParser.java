/*
 * Parses a PRIOS standard radio telegram in two stages. The header stage checks the L field, reads
 * the error and alarm flags, derives the meter identity through MeterAddress, RsapMeter and
 * PriosMeter with a fixed version of 25, and looks up the device name in the data registry. When
 * fullParse is set and the frame layout was accepted, the payload from byte 15 is handed to
 * PriosTelegramParser.decryptPayload, and the B and C bytes plus the decrypted block are turned
 * into quantities on measurement (0, 0). isSap is a separate check on the manufacturer code.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.frame;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DateTimePoint;
import com.bridetra.metering.izar.module.frame.IdentifierImpl;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.sappel.support.MeterAddress;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumFrameContentType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumTsPrecision;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.Measurement;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementQuantity;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescription;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescriptionExt;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumFunctionField;
import com.bridetra.metering.izar.module.readout.impl.sappel.PriosMeter;
import com.bridetra.metering.izar.module.readout.impl.sappel.RsapMeter;
import com.bridetra.metering.izar.system.data.registry.DataRegistry;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import javax.measure.quantity.Temperature;
import javax.measure.quantity.Time;

import tec.units.ri.quantity.Quantities;
import tec.units.ri.unit.Units;

public final class PriosFrameParser {

    private static final Logger logger = LoggerFactory.getLogger(PriosFrameParser.class);

    public static final PriosFrameParser INSTANCE = new PriosFrameParser();

    private PriosFrameParser() {
    }

    public final void parse(byte[] frame, ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data,
            boolean fullParse, IReadoutDecryptSPI readoutDecryptSPI) {

        AbstractFrameDescMBusRadio frameDescr = data.getFrameDescription();

        frameDescr.setTelegramContentType(EnumFrameContentType.STANDARD);

        // Only an L field of 0x18 (24) is accepted; any other length sets frameFormatError, which
        // skips the flag bytes and the whole payload stage, while the identity below is still
        // derived.
        if ((frameDescr.getLField() & 0xff) == 0x18) {
            frameDescr.setFrameType(EnumTelegramType.PRIOS_STANDARD);
        } else {
            logger.info("L-Field is not compatible with PRIOS ST.");
            data.frameFormatError = true;
        }

        if (!data.isFrameFormatError()) {
            // Byte 13 is the error byte; any non-zero value counts as an error.
            byte err = frame[13];
            frameDescr.setErrorFlagBytes(HexString.getString(new byte[] {err}));
            frameDescr.setWithError(err != 0);

            // bit 7 of byte 11
            frameDescr.setWithAlarm((frame[11] & 0x80) != 0);
        }

        byte mField[] = frameDescr.getMField();

        byte aField[] = frameDescr.getAFieldSecondaryAddress();
        // The version handed to MeterAddress is fixed at 25 instead of being taken from the A
        // field.
        byte version = (byte) 25;
        MeterAddress meterAddr = new MeterAddress(mField, aField, version);

        RsapMeter rsapMeter = new RsapMeter(meterAddr);

        frameDescr.setMediumByte(HexString.getString(new byte[] {rsapMeter.getSystemByte()}));
        IdentifierImpl meterId = new IdentifierImpl(rsapMeter.getUid());
        frameDescr.setMeterId(meterId);

        PriosMeter prios = rsapMeter.getPrios();
        // Validity of the PRIOS address is recorded as a flag, but the address and the registry
        // lookup below use it either way.
        frameDescr.setMeterDeviceSpdeAddrValid(prios.isValid());
        frameDescr.setMeterDeviceSpdeAddr(prios.getAddress().getAddress());
        frameDescr.setMeterName(DataRegistry.instance.findDeviceKey(prios.getAddress().getManufacturer().manufacturerId,
                prios.getAddress().version));

        if (fullParse && !data.isFrameFormatError()) {
            byte[] userdata = ArrayUtils.subarray(frame, 15, frame.length);
            Measurement measurement = data.getOrCreateMeasurement(0, 0);

            // A reception instant of zero or less leaves the time point null.
            long timeMillis = data.getRawMessage().getReceptionInstant();
            measurement.setTimePoint((timeMillis > 0) ? new DateTimePoint(timeMillis) : null, EnumTsPrecision.DATE_TIME);

            byte bField = frame[11];

            // The low nibble of byte 11, the same byte whose bit 7 is the alarm flag, selects the
            // transmit period as 2^(index + 2) seconds: index 0 gives 4 s, index 3 gives 32 s,
            // index 15 gives 131072 s.
            int transmitPeriodIndex = bField & 0x0f;
            int transmitPeriod = 1 << (transmitPeriodIndex + 2);
            MeasurementQuantity<Time, SemanticValueMBus> transmitPeriodQuantity = new MeasurementQuantity<>();
            transmitPeriodQuantity.setValue(Quantities.getQuantity(Integer.valueOf(transmitPeriod), Units.SECOND));
            transmitPeriodQuantity.setSemantic(new SemanticValueMBus(EnumDescription.TRANSMIT_PERIOD));
            measurement.addMeasurement(transmitPeriodQuantity);

            byte cField = frame[12];

            // The low five bits of byte 12 count half-years of battery life, so 0x0A gives 5.0
            // years and the largest value 0x1F gives 15.5 years.
            double remainingBatteryLifetimeYears = (cField & 0x1f) * 0.5D;
            MeasurementQuantity<Time, SemanticValueMBus> remainingBatteryLifetimeQuantity = new MeasurementQuantity<>();
            remainingBatteryLifetimeQuantity.setValue(Quantities.getQuantity(Double.valueOf(remainingBatteryLifetimeYears), Units.YEAR));
            remainingBatteryLifetimeQuantity.setSemantic(new SemanticValueMBus(EnumDescription.REMAINING_BATTERY_LIFE_TIME));
            measurement.addMeasurement(remainingBatteryLifetimeQuantity);

            // The top three bits of byte 12 choose the temperature step: 0 is 1/4 °C, 1 is 1/16
            // °C, and every other value from 2 to 7 falls back to 1/2 °C; for byte 0x2A the index
            // is 1, giving steps of 1/16 °C.
            int resolutionIndex = (cField & 0xe0) >> 5;
            double resolutionCelsiusNumerator;
            switch (resolutionIndex) {
            case 0:
                resolutionCelsiusNumerator = 1.0D / 4.0D;
                break;
            case 1:
                resolutionCelsiusNumerator = 1.0D / 16.0D;
                break;
            default:
                resolutionCelsiusNumerator = 1.0D / 2.0D;
            }

            // A null result means no decrypted payload, and then only the transmit period and
            // battery life are recorded.
            byte[] decrypted = PriosTelegramParser.decryptPayload(frame, data, frameDescr, readoutDecryptSPI, userdata);
            if (decrypted != null) {

                // external temperature
                byte[] externalTemperature = decrypted;
                // Raw values are read least significant byte first at offsets 1, 3, 5 and 7 of the
                // decrypted block and scaled by the step; a raw 80 with the 1/4 step gives 20.0
                // °C.
                double extTempInstant = HexString.readIntFromByteArrayLsbFirst(externalTemperature, 1) * resolutionCelsiusNumerator;
                MeasurementQuantity<Temperature, SemanticValueMBus> extTempInstantQuantity = new MeasurementQuantity<>(Double.valueOf(extTempInstant), 0, Units.CELSIUS);
                extTempInstantQuantity.setSemantic(new SemanticValueMBus(EnumDescription.EXTERNAL_TEMPERATURE, EnumFunctionField.INSTANT, 0, 0));
                measurement.addMeasurement(extTempInstantQuantity);

                double extTempMin = HexString.readIntFromByteArrayLsbFirst(externalTemperature, 3) * resolutionCelsiusNumerator;
                MeasurementQuantity<Temperature, SemanticValueMBus> extTempMinQuantity = new MeasurementQuantity<>(Double.valueOf(extTempMin), 0, Units.CELSIUS);
                extTempMinQuantity.setSemantic(new SemanticValueMBus(EnumDescription.EXTERNAL_TEMPERATURE, EnumFunctionField.MIN, 0, 0));
                measurement.addMeasurement(extTempMinQuantity);

                double extTempMax = HexString.readIntFromByteArrayLsbFirst(externalTemperature, 5) * resolutionCelsiusNumerator;
                MeasurementQuantity<Temperature, SemanticValueMBus> extTempMaxQuantity = new MeasurementQuantity<>(Double.valueOf(extTempMax), 0, Units.CELSIUS);
                extTempMaxQuantity.setSemantic(new SemanticValueMBus(EnumDescription.EXTERNAL_TEMPERATURE, EnumFunctionField.MAX, 0, 0));
                measurement.addMeasurement(extTempMaxQuantity);

                double extTempAvr = HexString.readIntFromByteArrayLsbFirst(externalTemperature, 7) * resolutionCelsiusNumerator;
                MeasurementQuantity<Temperature, SemanticValueMBus> extTempAvrQuantity = new MeasurementQuantity<>(Double.valueOf(extTempAvr), 0, Units.CELSIUS);
                // The average is stored with the INSTANT function field and is told apart from the
                // instant value only by the AVR extension.
                extTempAvrQuantity.setSemantic(
                        new SemanticValueMBus(EnumDescription.EXTERNAL_TEMPERATURE, EnumFunctionField.INSTANT, 0, 0, EnumDescriptionExt.AVR));
                measurement.addMeasurement(extTempAvrQuantity);
            }
        } else {
            // Without fullParse, or after a layout error, the level is HEAD_ONLY; on the full path
            // this method sets no level itself.
            data.parsingLevel = EnumParsingLevel.HEAD_ONLY;
        }
    }

    /**
     * Returns true only when the manufacturer code equals "SAP"; a null manufacturer gives false
     * because equals is called on the literal.
     */
    public static boolean isSap(ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> reading) {
        AbstractFrameDescMBusRadio frameDescr = reading.getFrameDescription();
        return "SAP".equals(frameDescr.getManufacturer()); //$NON-NLS-1$
    }
}
