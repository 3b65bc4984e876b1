package com.bridetra.metering.izar.module.a.a.telegramdecode;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexStringException;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DatePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DateTimePoint;
import com.bridetra.metering.izar.module.frame.FrameControlCodes;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.frame.SemanticValueIndexed;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumTsPrecision;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.AbstractMeasurementData;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.Measurement;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementDate;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementNumber;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementQuantity;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementString;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescription;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescriptionExt;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumFunctionField;
import com.bridetra.metering.izar.module.unit.api.AdvUnits;

import java.nio.charset.StandardCharsets;

import javax.measure.Unit;

import tec.units.ri.AbstractUnit;
import tec.units.ri.unit.Units;

/**
 * Parser of the data records of an M-Bus telegram (EN 13757-3): data information block (DIF, DIFEs), value
 * information block (VIF, VIFEs, incl. the extension tables 0xFB and 0xFD and plain-text units) and data.
 */
public final class DataBlockParser {

    public static final DataBlockParser INSTANCE = new DataBlockParser();

    /** Data length in bytes by the data field of the DIF (0x0D variable, 0x0F special function). */
    private static final int[] DATA_LENGTHS = { 0, 1, 2, 3, 4, 4, 6, 8, 0, 1, 2, 3, 4, 0, 6, 0 };

    /** Time units by the two low bits of a VIF. */
    private static final Unit<?>[] TIME_UNITS = { Units.SECOND, Units.MINUTE, Units.HOUR, Units.DAY };

    /** Time units (hours to years) by the two low bits of a VIF. */
    private static final Unit<?>[] LONG_TIME_UNITS = { Units.HOUR, Units.DAY, AdvUnits.MONTH, Units.YEAR };

    /** Time units of the VIFEs "per second" to "per year". */
    private static final Unit<?>[] PER_TIME_UNITS = { Units.SECOND, Units.MINUTE, Units.HOUR, Units.DAY,
            Units.WEEK, AdvUnits.MONTH, Units.YEAR };

    private static final Unit<?> WATT_HOUR = Units.WATT.multiply(Units.HOUR);

    /** Primary VIFs 0x78-0x7F. */
    private static final EnumDescription[] VIF_CODES_78 = { EnumDescription.FABRICATION_NO,
            EnumDescription.EXTENDED_IDENTIFICATION, EnumDescription.ADDRESS, EnumDescription.RESERVED,
            EnumDescription.USER_DEFINED, EnumDescription.RESERVED, EnumDescription.ANY_VIF,
            EnumDescription.MANUFACTURER_SPECIFIC };

    /** Primary VIFs 0x00-0x57 (but 0x20-0x27) by their upper bits: description, unit and exponent offset. */
    private static final EnumDescription[] VIF_DESCRIPTIONS = { EnumDescription.ENERGY, EnumDescription.ENERGY,
            EnumDescription.VOLUME, EnumDescription.MASS, null, EnumDescription.POWER, EnumDescription.POWER,
            EnumDescription.VOLUME_FLOW, EnumDescription.VOLUME_FLOW_EXT, EnumDescription.VOLUME_FLOW_EXT,
            EnumDescription.MASS_FLOW };

    private static final Unit<?>[] VIF_UNITS = { WATT_HOUR, Units.JOULE, Units.CUBIC_METRE, Units.KILOGRAM, null,
            Units.WATT, Units.JOULE.divide(Units.HOUR), Units.CUBIC_METRE.divide(Units.HOUR),
            Units.CUBIC_METRE.divide(Units.MINUTE), Units.CUBIC_METRE.divide(Units.SECOND),
            Units.KILOGRAM.divide(Units.HOUR) };

    private static final int[] VIF_EXPONENTS = { -3, 0, -6, -3, 0, -3, 0, -6, -7, -9, -3 };

    /** Primary VIFs 0x6C-0x6F. */
    private static final EnumDescription[] VIF_CODES_6C = { EnumDescription.DATE, EnumDescription.DATE_TIME,
            EnumDescription.H_C_A, EnumDescription.RESERVED };

    /** VIFs 0x08-0x22 of the extension table 0xFD. */
    private static final EnumDescription[] FD_CODES_08 = { EnumDescription.ACCESS_NUMBER, EnumDescription.DEVICE_TYPE,
            EnumDescription.MANUFYCTURER, EnumDescription.PARAMETER_SET_ID, EnumDescription.MODEL_VERSION,
            EnumDescription.HARDWARE_VERSION, EnumDescription.FIRMWARE_VERSION, EnumDescription.OTHER_SOFTWARE_VERSION,
            EnumDescription.CUSTOMER_LOCATION, EnumDescription.RESERVED, EnumDescription.ACCSESS_CODE_USER,
            EnumDescription.ACCSESS_CODE_OPERATOR, EnumDescription.ACCSESS_CODE_SYSTEM_OPERATOR,
            EnumDescription.ACCSESS_CODE_SYSTEM_DEVELOPER, EnumDescription.PASSWORD, EnumDescription.ERRORFLAGS,
            EnumDescription.ERROR_MASK, EnumDescription.SECURITY_KEY, EnumDescription.DIGITAL_OUTPUT,
            EnumDescription.DIGITAL_INPUT, EnumDescription.BAUDRATE, EnumDescription.RESPONSE_DELAY_TIME,
            EnumDescription.RETRY, EnumDescription.REMOTE_CONTROL, EnumDescription.FIRST_STORAGE_NUMBER_CYCLIC,
            EnumDescription.LAST_STORAGE_NUMBER_CYCLIC, EnumDescription.SIZE_STORAGE_BLOCK };

    /** VIFs 0x60-0x67 of the extension table 0xFD. */
    private static final EnumDescription[] FD_CODES_60 = { EnumDescription.RESET_COUNTER,
            EnumDescription.CUMULATION_COUNTER, EnumDescription.CONTROL_SIGNAL, EnumDescription.DAY_OF_WEEK,
            EnumDescription.WEEK_NUMBER, EnumDescription.TIME_POINT_DAY_CHANGE,
            EnumDescription.PARAMETER_ACTIVATION_STATE, EnumDescription.SPECIAL_SUPPLIER_INFORMATION };

    /** VIFs 0x70-0x75 of the extension table 0xFD. */
    private static final EnumDescription[] FD_CODES_70 = { EnumDescription.BATTERY_CHANGE, EnumDescription.RF_LEVEL,
            EnumDescription.DAY_LIGHT_SAVING, EnumDescription.LISTENING_WINDOW_MANAGMENT,
            EnumDescription.REMAINING_BATTERY_LIFE_TIME, EnumDescription.NUMBER_STOPS };

    /** Temperatures in degrees Fahrenheit, VIFs 0x58-0x67 of the extension table 0xFB. */
    private static final EnumDescription[] FB_TEMPERATURES = { EnumDescription.FLOW_TEMPERATURE,
            EnumDescription.RETURN_TEMPERATURE, EnumDescription.TEMPERATURE_DIFFERENCE,
            EnumDescription.EXTERNAL_TEMPERATURE };

    /** Combinable VIFEs 0x27-0x3C. */
    private static final EnumDescriptionExt[] VIFE_CODES_27 = { EnumDescriptionExt.PER_REVOLUTION,
            EnumDescriptionExt.PER_PULSE_IN_0, EnumDescriptionExt.PER_PULSE_IN_1, EnumDescriptionExt.PER_PULSE_OUT_0,
            EnumDescriptionExt.PER_PULSE_OUT_1, EnumDescriptionExt.PER_VOLUME, EnumDescriptionExt.PER_VOLUME,
            EnumDescriptionExt.PER_MASS, EnumDescriptionExt.PER_TEMPERATURE, EnumDescriptionExt.PER_ENERGY,
            EnumDescriptionExt.PER_ENERGY, EnumDescriptionExt.PER_POWER, EnumDescriptionExt.PER_KELVIN_LITER,
            EnumDescriptionExt.PER_ELECTRIC_POTENTIAL, EnumDescriptionExt.PER_ELECTRIC_CURRENT,
            EnumDescriptionExt.MUL_TIME, EnumDescriptionExt.MUL_SECOND_PER_VOLT, EnumDescriptionExt.MUL_SECOND_PER_AMPERE,
            EnumDescriptionExt.START_DATE_OF, EnumDescriptionExt.VIF_UNCORRECTED_UNIT,
            EnumDescriptionExt.ACCUMULATION_POSITIV, EnumDescriptionExt.ACCUMULATION_NEGATIV };

    private DataBlockParser() {
    }

    /**
     * Parses one data record into the reading data.
     *
     * @param data data records
     * @param offset offset of the record's DIF
     * @param readingData reading data to store the value into
     * @return offset of the next record
     */
    public <T extends AbstractFrameDescMBus> int parseDataBlock(final byte[] data, final int offset,
            final ReadingDataImpl<T, SemanticValueMBus> readingData) {
        return parseDataBlock(data, offset, new MeasurementValue(), true, readingData);
    }

    /**
     * Parses one data record, or a value information block alone, into a measurement value.
     * A DIF 0x2F is a filler; 0x0F and 0x1F hand the rest of the data, from the DIF on, to
     * {@link ReadingDataImpl#addRawFrame(byte[])}.
     *
     * @param data data records
     * @param offset offset of the DIF, or of the VIF without {@code withDif}
     * @param mv takes description, unit and scale of the value
     * @param withDif {@code true}: a whole record, whose value is stored into {@code readingData}; {@code false}:
     *            only the value information block
     * @param readingData reading data to store the value into
     * @return offset after the record (after the value information block without {@code withDif})
     */
    public <T extends AbstractFrameDescMBus> int parseDataBlock(final byte[] data, final int offset,
            final MeasurementValue mv, final boolean withDif, final ReadingDataImpl<T, SemanticValueMBus> readingData) {
        if (!withDif) {
            return parseVib(data, offset, mv);
        }
        int pos = offset;
        final int dif = data[pos++] & 0xFF;
        if ((dif & 0x0F) == 0x0F) {
            if (dif <= 0x1F) {
                // manufacturer specific data up to the end
                readingData.addRawFrame(HexString.getSlice(data, offset, data.length));
                return data.length;
            }
            return pos;
        }
        int storage = (dif >> 6) & 0x01;
        int tariff = 0;
        int subUnit = 0;
        for (int dife = dif, n = 0; (dife & 0x80) != 0; n++) {
            dife = data[pos++] & 0xFF;
            storage |= (dife & 0x0F) << (1 + 4 * n);
            tariff |= ((dife >> 4) & 0x03) << (2 * n);
            subUnit |= ((dife >> 6) & 0x01) << n;
        }
        pos = parseVib(data, pos, mv);
        final int dataField = dif & 0x0F;
        int length = DATA_LENGTHS[dataField];
        int lvar = 0;
        if (dataField == 0x0D) {
            lvar = data[pos++] & 0xFF;
            if (lvar >= 0xF0) {
                throw new IllegalArgumentException("Unsupported variable length " + lvar);
            }
            length = lvar < 0xC0 ? lvar : lvar < 0xE0 ? lvar & 0x0F : lvar - 0xE0;
        }
        final byte[] value = HexString.getSlice(data, pos, pos + length);
        if (length > 0) {
            addValue(readingData, mv, storage, decodeValue(value, dataField, lvar, mv),
                    EnumFunctionField.values()[((dif >> 4) & 0x03) + 1], subUnit, tariff,
                    FrameControlCodes.toFrameType(dif));
        }
        return pos + length;
    }

    /**
     * Stores one value as the measurement its description (or the data type set in {@code mv}) implies, with a
     * {@link SemanticValueIndexed}. A date or date-time with an index above 0 is also the time point of its
     * measurement.
     *
     * @param readingData reading data to store into
     * @param mv description, extensions, unit and scale of the value
     * @param index measurement index: 0 current values, n storage number n
     * @param value a number, a text, a {@link DatePoint} or a {@link DateTimePoint}
     * @param functionField function field of the value
     * @param subUnit sub-unit of the value, selects the measurement source
     * @param tariff tariff of the value
     * @param ip data field coding type of the record ({@link FrameControlCodes#toFrameType(int)} of the DIF)
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static <T extends AbstractFrameDescMBus> void addValue(final ReadingDataImpl<T, SemanticValueMBus> readingData,
            final MeasurementValue mv, final int index, final Object value, final EnumFunctionField functionField,
            final int subUnit, final int tariff, final int ip) {
        final EnumDataType type = mv.dataType != EnumDataType.NONE ? mv.dataType : mv.description.getDataType();
        final AbstractMeasurementData<SemanticValueMBus> measurementData;
        if (value instanceof DatePoint || value instanceof DateTimePoint) {
            final MeasurementDate<SemanticValueMBus> date = new MeasurementDate<>(value instanceof DatePoint
                    ? new DateTimePoint((DatePoint) value)
                    : new DateTimePoint(((DateTimePoint) value).getDate(), ((DateTimePoint) value).getTime()));
            if (value instanceof DatePoint) {
                date.setValuePrecision(EnumTsPrecision.DATE);
            }
            measurementData = date;
        } else if (value instanceof String || type == EnumDataType.STRING) {
            final MeasurementString<SemanticValueMBus> text = new MeasurementString<>();
            text.setValue(String.valueOf(value));
            measurementData = text;
        } else if (type == EnumDataType.QUANTITY || type == EnumDataType.NONE && mv.unit != null) {
            measurementData = value instanceof Double
                    ? new MeasurementQuantity(((Double) value).doubleValue(), mv.scale, (Unit) mv.unit)
                    : new MeasurementQuantity(((Number) value).longValue(), mv.scale, (Unit) mv.unit);
        } else if (type == EnumDataType.NUMBER) {
            measurementData = new MeasurementNumber<>((Number) value);
        } else {
            return;
        }
        final Measurement<SemanticValueMBus> measurement = readingData.getOrCreateMeasurement(index, subUnit);
        if (index > 0 && measurementData instanceof MeasurementDate
                && (mv.description == EnumDescription.DATE || mv.description == EnumDescription.DATE_TIME)) {
            final MeasurementDate<SemanticValueMBus> date = (MeasurementDate<SemanticValueMBus>) measurementData;
            measurement.setTimePoint(date.getValue(), date.getValuePrecision());
        }
        final SemanticValueIndexed semantic = new SemanticValueIndexed(mv.description, functionField, subUnit, tariff,
                index, mv.getExtensions());
        semantic.ip = ip;
        measurementData.setSemantic(semantic);
        measurementData.setValidValue(mv.valid);
        measurement.addMeasurement(measurementData);
    }

    /**
     * Decodes the data of a record: text, date (types G, J, F, I), real, BCD (type A) or integer (signed type B
     * for quantities, else unsigned). A value that is no valid BCD or date is marked invalid in {@code mv}.
     */
    private static Object decodeValue(final byte[] value, final int dataField, final int lvar,
            final MeasurementValue mv) {
        final EnumDataType type = mv.dataType != EnumDataType.NONE ? mv.dataType : mv.description.getDataType();
        try {
            if (dataField == 0x0D && lvar < 0xC0) {
                return new StringBuilder(new String(value, StandardCharsets.ISO_8859_1)).reverse().toString();
            } else if (type == EnumDataType.DATE) {
                return value.length == 2 ? HexString.getTypeG(value[0], value[1]) : new HexString(value).getDate();
            } else if (dataField == 0x05) {
                return (double) new HexString(value).getTypeH();
            } else if (dataField >= 0x09 && dataField != 0x0D || lvar >= 0xC0 && lvar < 0xE0) {
                final long bcd = new HexString(value).getTypeA();
                return lvar >= 0xD0 ? -bcd : bcd;
            }
            return type == EnumDataType.QUANTITY ? new HexString(value).getTypeB()
                    : new HexString(value).getTypeC().longValue();
        } catch (HexStringException e) {
            mv.valid = false;
            return type == EnumDataType.DATE ? DateTimePoint.createInvalid() : (Object) 0L;
        }
    }

    /**
     * Parses a value information block (VIF, VIFEs, plain-text unit) into description, unit and scale.
     *
     * @return offset after the block
     */
    private static int parseVib(final byte[] data, final int offset, final MeasurementValue mv) {
        int pos = offset;
        final int vif = data[pos++] & 0xFF;
        int vife = vif;
        if (vif == 0xFB || vif == 0xFD) {
            vife = data[pos++] & 0xFF;
            if (vif == 0xFB) {
                firstExtension(vife & 0x7F, mv);
            } else {
                secondExtension(vife & 0x7F, mv);
            }
        } else {
            primary(vif & 0x7F, mv);
        }
        while ((vife & 0x80) != 0) {
            vife = data[pos++] & 0xFF;
            combinable(vife & 0x7F, mv);
        }
        if ((vif & 0x7F) == 0x7C) {
            // plain-text unit, last character first
            final int length = data[pos++] & 0xFF;
            final String unit = new StringBuilder(new String(HexString.getSlice(data, pos, pos + length),
                    StandardCharsets.ISO_8859_1)).reverse().toString();
            pos += length;
            final UnitHandlerRegistry.UnitHandler handler = UnitHandlerRegistry.INSTANCE.handlers.get(unit);
            if (handler != null) {
                handler.apply(mv);
            }
        }
        return pos;
    }

    private static void set(final MeasurementValue mv, final EnumDescription description, final Unit<?> unit,
            final int scale) {
        mv.setDescription(description);
        mv.unit = unit;
        mv.scale = scale;
    }

    /** Primary VIFs (EN 13757-3). */
    private static void primary(final int code, final MeasurementValue mv) {
        final int n = code & 0x07;
        final boolean upper = (code & 0x04) != 0;
        final int group = code >> 3;
        if (group <= 0x0A && group != 0x04) {
            set(mv, VIF_DESCRIPTIONS[group], VIF_UNITS[group], n + VIF_EXPONENTS[group]);
        } else if (group == 0x04 || group == 0x0E) {
            set(mv, group == 0x04 ? (upper ? EnumDescription.OPERATING_TIME : EnumDescription.ON_TIME)
                    : (upper ? EnumDescription.ACTUALITY_DURATION : EnumDescription.AVERAGING_DURATION),
                    TIME_UNITS[n & 0x03], 0);
        } else if (group == 0x0B) {
            set(mv, upper ? EnumDescription.RETURN_TEMPERATURE : EnumDescription.FLOW_TEMPERATURE, Units.CELSIUS,
                    (n & 0x03) - 3);
        } else if (group == 0x0C) {
            set(mv, upper ? EnumDescription.EXTERNAL_TEMPERATURE : EnumDescription.TEMPERATURE_DIFFERENCE,
                    upper ? Units.CELSIUS : Units.KELVIN, (n & 0x03) - 3);
        } else if (group == 0x0D && !upper) {
            set(mv, EnumDescription.PRESSURE, AdvUnits.BAR, (n & 0x03) - 3);
        } else {
            mv.setDescription(group == 0x0D ? VIF_CODES_6C[n & 0x03] : VIF_CODES_78[n]);
        }
    }

    /** VIFs of the first extension table, after 0xFB (EN 13757-3). */
    private static void firstExtension(final int code, final MeasurementValue mv) {
        final int n = code & 0x01;
        if (code <= 0x01) {
            set(mv, EnumDescription.ENERGY, WATT_HOUR, n + 5);
        } else if (code == 0x08 || code == 0x09) {
            set(mv, EnumDescription.ENERGY, Units.JOULE, n + 8);
        } else if (code >= 0x0C && code <= 0x0F) {
            set(mv, EnumDescription.ENERGY, AdvUnits.CALORIE, (code & 0x03) + 5);
        } else if (code == 0x10 || code == 0x11) {
            set(mv, EnumDescription.VOLUME, Units.CUBIC_METRE, n + 2);
        } else if (code == 0x18 || code == 0x19) {
            set(mv, EnumDescription.MASS, Units.KILOGRAM, n + 5);
        } else if (code == 0x1A || code == 0x1B) {
            set(mv, EnumDescription.REL_HUMIDITY, Units.PERCENT, n - 1);
        } else if (code == 0x20 || code == 0x21) {
            set(mv, EnumDescription.VOLUME, AdvUnits.CUBIC_FEET, -n);
        } else if (code == 0x28 || code == 0x29) {
            set(mv, EnumDescription.POWER, Units.WATT, n + 5);
        } else if (code >= 0x2C && code <= 0x2F) {
            set(mv, EnumDescription.FREQUENCY, Units.HERTZ, (code & 0x03) - 3);
        } else if (code == 0x30 || code == 0x31) {
            set(mv, EnumDescription.POWER, Units.JOULE.divide(Units.HOUR), n + 8);
        } else if (code >= 0x58 && code <= 0x67) {
            set(mv, FB_TEMPERATURES[(code - 0x58) >> 2], AdvUnits.FAHRENHEIT, (code & 0x03) - 3);
        } else if (code >= 0x70 && code <= 0x77) {
            set(mv, EnumDescription.TEMPERATURE_LIMIT, code < 0x74 ? AdvUnits.FAHRENHEIT : Units.CELSIUS,
                    (code & 0x03) - 3);
        } else if (code >= 0x78) {
            set(mv, EnumDescription.MAX_POWER, Units.WATT, (code & 0x07) - 3);
        } else {
            mv.setDescription(EnumDescription.RESERVED);
        }
    }

    /** VIFs of the second extension table, after 0xFD (EN 13757-3). */
    private static void secondExtension(final int code, final MeasurementValue mv) {
        final int n = code & 0x03;
        if (code <= 0x07) {
            set(mv, code <= 0x03 ? EnumDescription.CREDIT_CURRENCY_LOCAL : EnumDescription.DEBIT_CURRENCY_LOCAL,
                    AbstractUnit.ONE, n - 3);
        } else if (code <= 0x22) {
            mv.setDescription(FD_CODES_08[code - 0x08]);
        } else if (code >= 0x24 && code <= 0x29) {
            set(mv, EnumDescription.STORAGE_INTERVALL,
                    code <= 0x27 ? TIME_UNITS[n] : code == 0x28 ? AdvUnits.MONTH : Units.YEAR, 0);
        } else if (code == 0x2A) {
            mv.setDescription(EnumDescription.OPERATOR_SPECIFIC_DATA);
        } else if (code >= 0x2C && code <= 0x2F) {
            set(mv, EnumDescription.DURATION_LAST_READOUT, TIME_UNITS[n], 0);
        } else if (code == 0x30) {
            mv.setDescription(EnumDescription.TARIF_START);
        } else if (code >= 0x31 && code <= 0x33) {
            set(mv, EnumDescription.TARIF_DURATION, TIME_UNITS[n], 0);
        } else if (code >= 0x34 && code <= 0x39) {
            set(mv, EnumDescription.TARIF_PERIOD,
                    code <= 0x37 ? TIME_UNITS[n] : code == 0x38 ? AdvUnits.MONTH : Units.YEAR, 0);
        } else if (code >= 0x40 && code <= 0x4F) {
            set(mv, EnumDescription.VOLTAGE, Units.VOLT, (code & 0x0F) - 9);
        } else if (code >= 0x50 && code <= 0x5F) {
            set(mv, EnumDescription.CURRENT, Units.AMPERE, (code & 0x0F) - 12);
        } else if (code >= 0x60 && code <= 0x67) {
            mv.setDescription(FD_CODES_60[code - 0x60]);
        } else if (code >= 0x68 && code <= 0x6F) {
            set(mv, code <= 0x6B ? EnumDescription.LAST_CUMULATION_DURATION : EnumDescription.OPERATING_TIME_BATTERY,
                    LONG_TIME_UNITS[n], 0);
        } else if (code >= 0x70 && code <= 0x75) {
            set(mv, FD_CODES_70[code - 0x70], code == 0x71 ? AdvUnits.DBM : code == 0x74 ? Units.DAY : null, 0);
        } else {
            mv.setDescription(EnumDescription.RESERVED);
        }
    }

    /** Combinable VIFEs (EN 13757-3). */
    private static void combinable(final int code, final MeasurementValue mv) {
        if (code <= 0x1F) {
            // record error code, 0: none
            mv.addExtension(EnumDescriptionExt.DATA_ERROR_CODE);
            mv.valid &= code == 0;
        } else if (code <= 0x26) {
            mv.addExtension(EnumDescriptionExt.PER_TIME);
            mv.unit = mv.unit == null ? null : mv.unit.divide(PER_TIME_UNITS[code - 0x20]);
        } else if (code <= 0x3C) {
            mv.addExtension(VIFE_CODES_27[code - 0x27]);
            if (code == 0x39) {
                mv.setDataType(EnumDataType.DATE);
            }
        } else if (code >= 0x40 && code <= 0x4F && (code & 0x06) != 0x04) {
            // limit value, number of limit exceeds, date (time) of begin or end of the first or last exceed
            final int kind = code & 0x07;
            mv.addExtension((code & 0x08) == 0 ? EnumDescriptionExt.LOWER : EnumDescriptionExt.UPPER);
            if (kind == 0) {
                mv.addExtension(EnumDescriptionExt.LIMIT_VALUE);
            } else if (kind == 1) {
                mv.addExtension(EnumDescriptionExt.NUMBER_OF_EXCEEDS);
                mv.setDataType(EnumDataType.NUMBER);
            } else {
                mv.addExtension(EnumDescriptionExt.LIMIT_EXCEEDS);
                mv.addExtension(kind < 0x04 ? EnumDescriptionExt.FIRST : EnumDescriptionExt.LAST);
                mv.addExtension((kind & 0x01) == 0 ? EnumDescriptionExt.BEGIN : EnumDescriptionExt.END);
                mv.setDataType(EnumDataType.DATE);
            }
        } else if (code >= 0x70 && code <= 0x77) {
            mv.scale += (code & 0x07) - 6;
        } else if (code == 0x7D) {
            mv.scale += 3;
        } else if (code == 0x7E) {
            mv.addExtension(EnumDescriptionExt.FUTURE_VALUE);
        } else if (code == 0x7F) {
            mv.setDescription(EnumDescription.MANUFACTURER_SPECIFIC);
        } else {
            mv.addExtension(EnumDescriptionExt.RESERVED);
        }
    }
}
