/*
 * Turns hex text of radio frames into either a device identifier (interpretHead) or a multi-line
 * tab-separated report (interpret), using the readout interpreter held by the shared INSTANCE.
 * Both entry points drop non-hex characters, pass the bytes to the M-Bus radio interpreter and
 * return an empty string on any exception. The report is built in a fixed order: header fields
 * first, then current and historical measurements of the first measurement source. Every field is
 * written by addValue or addValueDate as key, tab, value, tab, optional unit or marker, newline;
 * numbers go through getNumberToString and dates through formatDateTimePoint.
 */
package com.bridetra.metering.izar.module.readout.text.impl;

import com.bridetra.metering.izar.license.core.License;
import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DatePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DateTimePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.TimePoint;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutInterpretSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.IzarReadoutService;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.AbstractReadingData;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumErrorFlag;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.AbstractMeasurementData;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.Measurement;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementDate;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementNumber;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementQuantity;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementSource;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementString;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.unit.api.AdvUnits;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.measure.Quantity;
import javax.measure.Unit;

import tec.units.ri.unit.Units;

public final class RadioInterpret {

    private final static Logger LOG = Logger.getLogger(RadioInterpret.class.getName());

    /**
     * Every report line has the form key TAB value TAB unit-or-marker LINE_SEPARATOR, and
     * generateStringOutput relies on the last line ending in LINE_SEPARATOR when it trims one
     * character.
     */
    private static final char FIELD_SEPARATOR = '\t';
    private static final char LINE_SEPARATOR = '\n';

    private static final String FRAMETYPE = "FRAMETYPE";
    private static final String CI_FIELD = "CIFIELD";
    private static final String ID = "ID";
    
    /**
     * Created during class initialisation, so the licence read and the interpreter init in the
     * constructor happen once, and both public methods share this one interpreter.
     */
    public final static RadioInterpret INSTANCE = new RadioInterpret();

    private final IReadoutInterpretSPI interpret;

    /**
     * No grouping and at most three fraction digits with a dot as decimal separator whatever the
     * default locale, e.g. 12.34567 becomes "12.346" and 5.0 becomes "5".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("###.###", new DecimalFormatSymbols(Locale.ENGLISH));
    
    private RadioInterpret() {
        // The licence resource is optional: when it is absent nothing is read, and read errors are
        // only logged at FINE, so construction goes on either way.
        try (InputStream inputLic = getClass().getResourceAsStream("/izar-modules.lic")) {
            if (inputLic != null)
                License.getInstance().readHexStream(inputLic);
        } catch (IOException ex) {
            LOG.log(Level.FINE, ex.getMessage(), ex);
        }
        interpret = IzarReadoutService.INSTANCE.getDefaultReadoutInterpret();
        // An init failure is logged rather than thrown, so the singleton is still created.
        try {
            interpret.init();
        }
        catch (Exception ex) {
            LOG.log(Level.FINE, ex.getMessage(), ex);
        }
    }

    /**
     * Interpret only the head of a frame
     * @param hexData hex string data
     * @return string resume
     */
    public String interpretHead(String hexData) {
        try {
            // Any run of non-hex characters is removed before conversion, so "2E 44-93" becomes
            // "2E4493"; null input becomes an empty string.
            byte[] frame = HexString.getByteArray(trimToEmpty(hexData).replaceAll("[^0-9a-fA-F]+", ""));
            // Only the frame head is decoded here, which is enough for generateDeviceUid because
            // it reads only frame description fields.
            AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> data = interpret.getInterpretMBusRadio().interpretHead(frame);
            return generateDeviceUid(data);
        } catch (Exception ex) {
            LOG.log(Level.FINE, ex.getMessage(), ex);
            return "";
        }
    }

    public String interpret(String hexData) {
        try {
            byte[] frame = HexString.getByteArray(trimToEmpty(hexData).replaceAll("[^0-9a-fA-F]+", ""));
            RawMessage msg = new RawMessage(frame, 0);
            AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> data = interpret.getInterpretMBusRadio().interpretFull(msg);
            // The full decode also fills the measurement data that generateStringOutput writes
            // after the header.
            return generateStringOutput(data);
            
        } catch (Exception ex) {
            LOG.log(Level.FINE, ex.getMessage(), ex);
        }
        return "";
    }
    
    /**
     * Generate an unique device id
     * @param data resume
     * @return device id
     */
    private String generateDeviceUid(AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> data) {
        String sID;
        AbstractFrameDescMBusRadio frameDesc = data.getFrameDescription();

        // SAP devices get one of two fixed prefixes chosen by CI field, followed by the SPDE
        // address; every other manufacturer gets manufacturer-version-medium-device number, with
        // the version as two upper-case hex digits (10 gives "0A").
        if ("SAP".equals(frameDesc.getManufacturer())) {
            // Masking keeps the low eight bits, so a negative byte value such as -80 compares
            // equal to 0xB0 (176).
            if ((frameDesc.getCiField() & 0xff) == 0xB0) {
                sID = "SAP-88-19-" + frameDesc.getMeterDeviceSpdeAddr();
            } else {
                sID = "SAP-80-07-" + frameDesc.getMeterDeviceSpdeAddr();
            }
        } else {
            sID = frameDesc.getManufacturer()
                    + "-" + String.format("%02X", frameDesc.getVersion())
                    + "-" + frameDesc.getMediumByte()
                    + "-" + frameDesc.getMeterDeviceNumber();
        }
        return sID;
    }
    
    /**
     * Generate a string representation of a frame (not all parts of a frame can be represented).
     * @param data decode data
     * @return string representation of data
     */
    private String generateStringOutput(AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> data) {

            StringBuilder stringBuilder = new StringBuilder();

            String sID = generateDeviceUid(data);

            AbstractFrameDescMBusRadio frameDesc = data.getFrameDescription();
            // The three header lines come first in fixed order: frame type name, CI field as an
            // unsigned decimal (0..255), then the identifier from generateDeviceUid.
            addValue(stringBuilder, FRAMETYPE, frameDesc.getFrameType().name(), null);
            addValue(stringBuilder, CI_FIELD, Integer.toString(frameDesc.getCiField() & 0x000000FF), null);
            addValue(stringBuilder, ID, sID, null);
            // For frame types whose name starts with PRIOS the raw error flag bytes are written,
            // and when the frame has errors a second ERRORFLAG line lists the flags joined by '|';
            // other frame types get a constant STATUS line of 0.
            if (frameDesc.getFrameType().name().startsWith("PRIOS")) {
                addValue(stringBuilder, "ERRORFLAG", frameDesc.getErrorFlagBytes(), null);
                if (frameDesc.isWithError()) {
                    addValue(stringBuilder, "ERRORFLAG", join(frameDesc.getErrorFlags(), '|'), null);
                }
            } else {
                addValue(stringBuilder, "STATUS", "0", null);
            }

            // Measurements are only written when more than the head was parsed, and only for the
            // first measurement source; the call expects that list to be non-empty.
            if (!data.getFrameParsingLevel().isHead()) {
                MeasurementSource src = data.getMeasurementSources().get(0);
                generateStringOutputCurMeasures(stringBuilder, data.getMeasurementsCurrent(src));
                generateStringOutputHistMeasures(stringBuilder, data.getMeasurementsHistory(src));
            }

            // At least the three header lines were appended, so the result is never empty and the
            // trailing newline can be cut.
            String result = stringBuilder.toString();
            // Remove LINE_SEPARATOR
            return result.substring(0, result.length()-1);
    }

    /**
     * Generic string output mapping for measurement
     * @param stringBuilder
     * @param mesHist
     */
    public static void generateStringOutputHistMeasures(StringBuilder stringBuilder, List<Measurement<SemanticValueMBus>> mesHist) {

        int index = 0;
        // Historical entries are numbered from 1 in list order, so keys read NAME[1], NAME[2] and
        // so on.
        for (Measurement<SemanticValueMBus> mesHis: mesHist) {
            index = index + 1;
            DateTimePoint mesHisDate = mesHis.getTimePoint();

            for (AbstractMeasurementData<SemanticValueMBus> measurement : mesHis) {

                // Invalid values are skipped without a line and without consuming an index.
                if (!measurement.isValidValue())
                    continue;
                switch (measurement.getType()) {
                    case QUANTITY:
                        Quantity<?> value = ((MeasurementQuantity)measurement).getValue();
                        // Only quantity values are written for history; every other type falls
                        // through the switch and is left out.
                        addValue(stringBuilder, measurement.getSemantic().getMainDesc().name() + '[' + index + ']',
                                getNumberToString(value.getValue()), value.getUnit());
                        // The timepoint is written after each quantity, so an entry with two valid
                        // quantities yields two TIMEPOINT[n] lines with the same value.
                        addValueDate(stringBuilder, "TIMEPOINT[" + index + ']', mesHisDate);
                        break;
                }

            }
        }
    }   

    /**
     * Generic string output mapping for measurement
     * @param stringBuilder
     * @param mesCur
     */
    public static void generateStringOutputCurMeasures(StringBuilder stringBuilder, Measurement<SemanticValueMBus> mesCur) {
        // Each valid value becomes one line keyed by its main description name; types not listed
        // in the switch are skipped.
        for (AbstractMeasurementData<SemanticValueMBus> measurement : mesCur) {
            if (!measurement.isValidValue())
                continue;
            // ERRORFLAGS is matched by name before the type switch and read as a number whatever
            // its type.
            if ("ERRORFLAGS".equals(measurement.getSemantic().getMainDesc().name())) {
                // Output ErrorFlags in a 2-Bytes format
                Number valueNum = ((MeasurementNumber)measurement).getValue();
                // Only the low 16 bits are kept and written high byte first, e.g. 0x0102 is passed
                // as the bytes 0x01 and 0x02.
                int intValue = valueNum.intValue();
                addValue(stringBuilder, measurement.getSemantic().getMainDesc().name(),
                    HexString.getString(new int[]{(intValue & 0xff00) >> 8, (intValue & 0xff)}), null);
            } else
            switch (measurement.getType()) {
                case QUANTITY:
                    Quantity<?> value = ((MeasurementQuantity)measurement).getValue();
                    addValue(stringBuilder, measurement.getSemantic().getMainDesc().name(),
                            getNumberToString(value.getValue()), value.getUnit());
                    break;
                case STRING:                    
                    String valueStr = ((MeasurementString)measurement).getValue();
                    addValue(stringBuilder, measurement.getSemantic().getMainDesc().name(), valueStr, null);
                    break;
                case NUMBER:
                    Number valueNum = ((MeasurementNumber)measurement).getValue();
                    addValue(stringBuilder, measurement.getSemantic().getMainDesc().name(), valueNum.toString(), null);
                    break;
                case DATE:
                    DateTimePoint valueDate = ((MeasurementDate)measurement).getValue();
                    addValueDate(stringBuilder, measurement.getSemantic().getMainDesc().name(), valueDate);
                    break;
            }
        }
        // The measurement's own timepoint closes the current block, and nothing is written when it
        // is null or formats to empty.
        DateTimePoint dateTimePoint = mesCur.getTimePoint();
        if (dateTimePoint != null)
            addValueDate(stringBuilder, "TIMEPOINT", dateTimePoint);
    }

    private static void addValue(StringBuilder stringBuilder, String key, String value, Unit<?> unit) {
        // The second tab is written even without a unit, so every line keeps three columns.
        stringBuilder.append(key).append(FIELD_SEPARATOR).append(value).append(FIELD_SEPARATOR);
        if (unit != null) {
            // Cubic metres and cubic feet get the short ASCII names m3 and ft3; any other unit
            // uses its toString form.
            if (Units.CUBIC_METRE.equals(unit)) {
                stringBuilder.append("m3");
            } else if (AdvUnits.CUBIC_FEET.equals(unit)) {
                stringBuilder.append("ft3");
            } else {
                stringBuilder.append(unit.toString());
            }
        }
        stringBuilder.append(LINE_SEPARATOR);
    }

    private static void addValueDate(StringBuilder stringBuilder, String key, DateTimePoint value) {
        String formattedDateTimePoint = formatDateTimePoint(value);
        // formatDateTimePoint already ends in tab, marker and newline, so only the key and its tab
        // are prepended here; an empty format writes no line at all.
        if (!trimToEmpty(formattedDateTimePoint).isEmpty())
            stringBuilder.append(key).append(FIELD_SEPARATOR).append(formattedDateTimePoint);
    }

    /**
     * Formats as YYYYMMDDhhmmss, followed by a field separator, the present parts
     * ("date", "time") and a line separator
     * @param dateTimePoint date time point
     * @return formatted string, empty if neither date nor time is valid
     */
    private static String formatDateTimePoint(DateTimePoint dateTimePoint) {

        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder stringBuilderDateTime = new StringBuilder();

        DatePoint datePoint = dateTimePoint.getDate();
        TimePoint timePoint = dateTimePoint.getTime();

        // The date part needs a valid date with a positive millisecond time; it yields YYYYMMDD
        // with month and day zero-padded, e.g. month 3 as "03".
        if (!datePoint.isInvalid() && datePoint.getTimeInMillis() > 0) {
            stringBuilder.append(datePoint.getYear());
            stringBuilder.append(String.format("%02d", datePoint.getMonth()));
            stringBuilder.append(String.format("%02d", datePoint.getDay()));
            stringBuilderDateTime.append("date");
        }

        // The time part follows the same test and appends hhmmss directly after the date, so the
        // value is 8, 6 or 14 digits.
        if (!timePoint.isInvalid() && timePoint.getTimeInMillis() > 0) {
            stringBuilder.append(String.format("%02d", timePoint.getHour()));
            stringBuilder.append(String.format("%02d", timePoint.getMinute()));
            stringBuilder.append(String.format("%02d", timePoint.getSecond()));
            stringBuilderDateTime.append("time");
        }

        // The markers are concatenated without a separator: "date", "time" or "datetime" when both
        // parts are present.
        if (stringBuilder.length() > 0) {
            stringBuilder.append(FIELD_SEPARATOR).append(stringBuilderDateTime.toString()).append(LINE_SEPARATOR);
        }

        return stringBuilder.toString();
    }

    private static String getNumberToString(Number value) {
        String result;
        // Integers and longs are printed exactly; every other Number goes through doubleValue and
        // FORMAT, so it is rounded to three decimals.
        if (value instanceof Integer)
            result = Integer.toString(value.intValue());
        else if (value instanceof Long)
            result = Long.toString(value.longValue());
        else
            result = FORMAT.format(value.doubleValue());
        return result;
    }

    private static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    private static String join(Collection<EnumErrorFlag> elts, char ch) {
        StringBuilder str = new StringBuilder();
        // A null collection gives an empty string; otherwise the separator goes only between
        // elements, e.g. three flags give A|B|C.
        if (elts != null) {
            for (EnumErrorFlag elt : elts) {
                if (str.length() > 0) {
                    str.append(ch);
                }
                str.append(elt);
            }
        }
        return str.toString();
    }

}
