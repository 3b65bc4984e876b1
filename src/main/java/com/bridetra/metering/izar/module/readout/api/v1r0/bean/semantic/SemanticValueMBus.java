/*
 * Describes what an M-Bus reading means through a main description, a function field, a sub-unit,
 * a tariff and an ordered list of description extensions, and turns that into a dotted string UID.
 * getUid and getMainIdStr both first call getDescNormalized, which drops extensions flagged to
 * stay out of the UID and folds a few description/extension pairs into a more specific
 * description, so the two IDs agree. The setters replace a null description or function field with
 * NOT_SUPPORTED or INSTANT, which lets the ID methods read them without null checks. The extension
 * list is mutable state shared with callers through getDescExtension.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumDataType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Semantic implementation for M-Bus Protocol
 *
 */

public class SemanticValueMBus
        implements ISemanticValue
{

    /**
     * Keeps extensions in the order given, duplicates included; elements must be non-null because
     * getDescNormalized reads each one's flag. The field is final, so only the list's contents can
     * change.
     */
    private final List<EnumDescriptionExt> descExtension = new LinkedList<>();
    private EnumDescription mainDesc;
    /**
     * Never null after construction, since setFunctionField turns null into INSTANT.
     */
    private EnumFunctionField functionField;
    /**
     * Appears in the UID only when greater than zero.
     */
    private int tariff;
    /**
     * Stored and exposed but read by neither ID method, so two values that differ only in sub-unit
     * share a UID.
     */
    private int subUnit;

    /**
     * Yields a NOT_SUPPORTED, INSTANT value with no extensions, whose UID is "not.supported".
     */
    public SemanticValueMBus()
    {
        this(null, null, 0, 0, new EnumDescriptionExt[0]);
    }

    public SemanticValueMBus(final EnumDescription mainDesc)
    {
        this(mainDesc, null, 0, 0, new EnumDescriptionExt[0]);
    }

    public SemanticValueMBus(final EnumDescription mainDesc, final EnumDescriptionExt... descExt)
    {
        this(mainDesc, null, 0, 0, descExt);
    }

    /**
     * Delegates without varargs, so descExt arrives as an empty array rather than null.
     */
    public SemanticValueMBus(final EnumDescription mainDesc, final EnumFunctionField functionField)
    {
        this(mainDesc, functionField, 0, 0);
    }

    /**
     * Description and function field go through their setters so null inputs get defaults before
     * any ID is built.
     */
    public SemanticValueMBus(final EnumDescription mainDesc, final EnumFunctionField functionField, final int
            subUnit, final int
                                     tariff, final EnumDescriptionExt... descExt)
    {
        super();
        this.setMainDesc(mainDesc);
        this.setFunctionField(functionField);
        this.subUnit = subUnit;
        this.tariff = tariff;
        // Guards against an explicit null passed for the varargs array; an empty array just adds
        // nothing.
        if (descExt != null)
        {
            // Copies the elements, so later writes to the caller's array do not reach this object.
            List<EnumDescriptionExt> ls = Arrays.asList(descExt);
            LinkedList<EnumDescriptionExt> liste = new LinkedList<>(ls);
            descExtension.addAll(liste);
        }
    }

    /**
     * Example: VOLUME with extensions [PER_TIME, DATA_ERROR_CODE], function MAX and tariff 2
     * normalizes to VOLUME_FLOW with no extensions, giving "volume.flow.MAX.tariff[2]".
     */
    @Override
    public final String getUid()
    {
        final Pair<List<EnumDescriptionExt>, EnumDescription> pair = getDescNormalized();
        EnumDescription desc = pair.getRight();
        List<EnumDescriptionExt> extList = pair.getLeft();
        final StringBuilder sb = new StringBuilder(desc.toHumanString());
        if (!extList.isEmpty())
        {

            // Extensions are joined by their enum names, so ENERGY with [PER_VOLUME, AT_PHASE_L1]
            // gives "energy.PER_VOLUME/AT_PHASE_L1"; list order therefore changes the UID.
            sb.append('.').append(StringUtils.join(extList, '/'));
        }
        // Only MAX and MIN set this flag, so UNKNOWN, INSTANT and ERROR values share the UID
        // without a function suffix.
        if (functionField.appendToUid)
        {
            sb.append('.').append(functionField.name());
        }
        // The default of zero and any negative tariff are left out.
        if (tariff > 0)
        {
            sb.append(".tariff[").append(tariff).append(']');
        }
        return sb.toString();
    }

    /**
     * Keeps only the extensions that belong to the UID and folds known
     * extension combinations into a more specific main description.
     */
    private Pair<List<EnumDescriptionExt>, EnumDescription> getDescNormalized()
    {
        // Builds a fresh list on each call, so the removals below never touch descExtension.
        final List<EnumDescriptionExt> newDescExt = new ArrayList<>(descExtension.size());
        for (final EnumDescriptionExt de : descExtension)
        {
            if (de.appendToUid)
            {
                newDescExt.add(de);
            }
        }
        EnumDescription newMainDesc = mainDesc;
        // mainDesc is never null here because setMainDesc replaces null with NOT_SUPPORTED, so the
        // switch cannot throw.
        switch (mainDesc)
        {
            case VOLUME:
                // remove(Object) drops only the first PER_TIME and reports whether one was
                // present; a second PER_TIME would stay and give "volume.flow.PER_TIME".
                if (newDescExt.remove(EnumDescriptionExt.PER_TIME))
                {
                    newMainDesc = EnumDescription.VOLUME_FLOW;
                }
                break;
            // Same fold for temperatures: FLOW_TEMPERATURE with PER_VOLUME becomes
            // "flow.temperature.mean".
            case FLOW_TEMPERATURE:
                if (newDescExt.remove(EnumDescriptionExt.PER_VOLUME))
                {
                    newMainDesc = EnumDescription.FLOW_TEMPERATURE_MEAN;
                }
                break;
            case RETURN_TEMPERATURE:
                if (newDescExt.remove(EnumDescriptionExt.PER_VOLUME))
                {
                    newMainDesc = EnumDescription.RETURN_TEMPERATURE_MEAN;
                }
                break;

            default:
                break;
        }
        // Left holds the filtered extensions, right the possibly replaced description; the stored
        // fields stay unchanged.
        return Pair.of(newDescExt, newMainDesc);
    }

    /**
     * Uses the normalized description, so VOLUME plus PER_TIME gives "volume.flow" while
     * getMainDesc still returns VOLUME.
     */
    @Override
    public final String getMainIdStr()
    {
        final Pair<List<EnumDescriptionExt>, EnumDescription> pair = getDescNormalized();
        return pair.getRight().toHumanString();
    }

    public final int getSubUnit()
    {
        return subUnit;
    }

    public final void setSubUnit(final int subUnit)
    {
        this.subUnit = subUnit;
    }

    public final EnumFunctionField getFunctionField()
    {
        return functionField;
    }

    /**
     * Null becomes INSTANT, which getUid relies on when it reads the function field's flag.
     */
    public final void setFunctionField(final EnumFunctionField functionField)
    {
        this.functionField = functionField == null ? EnumFunctionField.INSTANT : functionField;
    }

    public final EnumDescription getMainDesc()
    {
        return mainDesc;
    }

    /**
     * Null becomes NOT_SUPPORTED so getDescNormalized can switch on it and getUid can call
     * toHumanString.
     */
    public final void setMainDesc(final EnumDescription mainDesc)
    {
        this.mainDesc = mainDesc == null ? EnumDescription.NOT_SUPPORTED : mainDesc;
    }

    public final int getTariff()
    {
        return tariff;
    }

    public final void setTariff(final int tariff)
    {
        this.tariff = tariff;
    }

    /**
     * Returns the live list, not a copy; adding or removing entries through it changes later UIDs.
     */
    public final List<EnumDescriptionExt> getDescExtension()
    {
        return descExtension;
    }

    /**
     * Each constant carries the data type of its value; constants declared without one get NONE.
     */
    public enum EnumDescription
    {
        ENERGY(EnumDataType.QUANTITY),
        VOLUME(EnumDataType.QUANTITY),
        MASS(EnumDataType.QUANTITY),
        ON_TIME,
        OPERATING_TIME(EnumDataType.QUANTITY),
        POWER(EnumDataType.QUANTITY),
        VOLUME_FLOW(EnumDataType.QUANTITY),
        VOLUME_FLOW_EXT(EnumDataType.QUANTITY),
        MASS_FLOW(EnumDataType.QUANTITY),
        FLOW_TEMPERATURE(EnumDataType.QUANTITY),
        FLOW_TEMPERATURE_MEAN(EnumDataType.QUANTITY),
        RETURN_TEMPERATURE(EnumDataType.QUANTITY),
        RETURN_TEMPERATURE_MEAN(EnumDataType.QUANTITY),
        TEMPERATURE_DIFFERENCE(EnumDataType.QUANTITY),
        EXTERNAL_TEMPERATURE(EnumDataType.QUANTITY),
        PRESSURE(EnumDataType.QUANTITY),
        DATE(EnumDataType.DATE),
        DATE_TIME(EnumDataType.DATE),
        H_C_A(EnumDataType.NUMBER),
        VOLTAGE(EnumDataType.QUANTITY),
        CURRENT(EnumDataType.QUANTITY),
        AVERAGING_DURATION(EnumDataType.QUANTITY),
        ACTUALITY_DURATION(EnumDataType.QUANTITY),
        FABRICATION_NO(EnumDataType.STRING),
        MODEL_VERSION(EnumDataType.STRING),//Model & Version
        PARAMETER_SET_ID,
        HARDWARE_VERSION(EnumDataType.STRING),
        FIRMWARE_VERSION(EnumDataType.STRING),
        ERRORFLAGS(EnumDataType.NUMBER),
        OSNUMBER(EnumDataType.STRING),
        RESERVED,
        BATTERY_CHANGE(EnumDataType.DATE),
        OPERATING_TIME_BATTERY(EnumDataType.QUANTITY),

        REACTIVE_ENERGY(EnumDataType.QUANTITY),
        TEMPERATURE_LIMIT(EnumDataType.QUANTITY),
        MAX_POWER(EnumDataType.QUANTITY),
        REACTIVE_POWER(EnumDataType.QUANTITY),
        APPARENT_POWER(EnumDataType.QUANTITY),
        REL_HUMIDITY(EnumDataType.QUANTITY),
        FREQUENCY(EnumDataType.QUANTITY),
        PHASE(EnumDataType.QUANTITY),
        EXTENDED_IDENTIFICATION(EnumDataType.STRING),
        ADDRESS(EnumDataType.STRING),
        NOT_SUPPORTED,
        MANUFACTURER_SPECIFIC,

        FUTURE_VALUE,
        USER_DEFINED,
        APPARENT_ENERGY(EnumDataType.QUANTITY),
        CUSTOMER_LOCATION,
        ACCSESS_CODE_OPERATOR(EnumDataType.NUMBER),
        ACCSESS_CODE_USER(EnumDataType.NUMBER),
        PASSWORD(EnumDataType.STRING),
        ACCSESS_CODE_SYSTEM_DEVELOPER(EnumDataType.NUMBER),
        ACCESS_NUMBER(EnumDataType.NUMBER),
        OTHER_SOFTWARE_VERSION(EnumDataType.STRING),
        ACCSESS_CODE_SYSTEM_OPERATOR(EnumDataType.STRING),
        ERROR_MASK(EnumDataType.NUMBER),
        SECURITY_KEY,
        DIGITAL_INPUT(EnumDataType.NUMBER),
        BAUDRATE(EnumDataType.NUMBER),
        DIGITAL_OUTPUT(EnumDataType.NUMBER),
        RESPONSE_DELAY_TIME,
        RETRY(EnumDataType.NUMBER),
        FIRST_STORAGE_NUMBER_CYCLIC,
        REMOTE_CONTROL,
        LAST_STORAGE_NUMBER_CYCLIC,
        SIZE_STORAGE_BLOCK(EnumDataType.NUMBER),
        STORAGE_INTERVALL(EnumDataType.QUANTITY),
        TARIF_START(EnumDataType.DATE),
        DURATION_LAST_READOUT(EnumDataType.QUANTITY),
        TIME_POINT(EnumDataType.DATE),
        LEAKAGE_TIMEPOINT_START(EnumDataType.DATE),
        TARIF_DURATION(EnumDataType.QUANTITY),
        OPERATOR_SPECIFIC_DATA,
        TARIF_PERIOD,
        NUMBER_STOPS,
        LAST_CUMULATION_DURATION(EnumDataType.QUANTITY),
        SPECIAL_SUPPLIER_INFORMATION,
        PARAMETER_ACTIVATION_STATE,
        CONTROL_SIGNAL,
        WEEK_NUMBER(EnumDataType.NUMBER),
        DAY_OF_WEEK(EnumDataType.NUMBER),
        REMAINING_BATTERY_LIFE_TIME(EnumDataType.QUANTITY),
        TIME_POINT_DAY_CHANGE,
        CUMULATION_COUNTER(EnumDataType.NUMBER),
        LEAKAGE_CUMULATION_COUNTER_TIME(EnumDataType.QUANTITY),
        RESET_COUNTER(EnumDataType.NONE),
        TRANSMIT_PERIOD(EnumDataType.QUANTITY),
        ANY_VIF(EnumDataType.NUMBER),
        LEAKAGE_EVENTCOUNTER(EnumDataType.NUMBER),
        LEAKAGE_LAST_COUNTER_TIME(EnumDataType.QUANTITY),
        LEAKAGE_VOLUME(EnumDataType.QUANTITY),
        LEAKAGE_CUMULATION_VOLUME(EnumDataType.QUANTITY),
        CREDIT_CURRENCY_LOCAL(EnumDataType.QUANTITY),
        DEBIT_CURRENCY_LOCAL(EnumDataType.QUANTITY),
        DEVICE_TYPE, // aka Dimension or Device Class
        MANUFYCTURER,
        RF_LEVEL(EnumDataType.QUANTITY),
        DAY_LIGHT_SAVING,
        LISTENING_WINDOW_MANAGMENT;


        private final EnumDataType dataType;

        EnumDescription()
        {
            this.dataType = EnumDataType.NONE;
        }

        EnumDescription(final EnumDataType dataType)
        {
            this.dataType = dataType;
        }

        public final EnumDataType getDataType()
        {
            return dataType;
        }

        /**
         * Lowercases the name and turns underscores into dots, e.g. FLOW_TEMPERATURE_MEAN becomes
         * "flow.temperature.mean"; Locale.US keeps the result independent of the default locale.
         */
        public final String toHumanString()
        {
            return StringUtils.replaceChars(name(), '_', '.').toLowerCase(Locale.US);
        }
    }

    /**
     * appendToUid decides whether the constant's name is added to the UID; only MAX and MIN use
     * the no-arg constructor and so set it.
     */
    public enum EnumFunctionField
    {
        UNKNOWN(false),
        INSTANT(false),
        MAX,
        MIN,
        ERROR(false);

        private final boolean appendToUid;

        EnumFunctionField()
        {
            this.appendToUid = true;
        }

        EnumFunctionField(final boolean appendToUid)
        {
            this.appendToUid = appendToUid;
        }
    }

    /**
     * Constants built without an argument set appendToUid and appear in the UID; those passing
     * false, the limit-exceed entries and the data error codes, are filtered out by
     * getDescNormalized.
     */
    public enum EnumDescriptionExt
    {
        STANDARD_CONFORM_DATA_CONTENT,
        COMPACT_PROFILE_WITH_REGISTER,
        COMPACT_PROFILE_WITHOUT_REGISTER,
        PER_TIME,
        PER_REVOLUTION,
        INCREMENT_PER_INPUT_PULSE,
        INCREMENT_PER_OUTPUT_PULSE,
        PER_KELVIN_LITER,
        MUL_TIME,
        MUL_SECOND_PER_VOLT,
        MUL_SECOND_PER_AMPERE,
        ANY_VIF_EXT,
        RESERVED,
        DMFB_EXTENSION_LEAKAGE,
        DMFB_EXTENSION_CUMULATED,
        DMFB_MECHANICAL_TAMPERING_EVENT,
        PER_VOLUME, PER_MASS,
        PER_TEMPERATURE, PER_ENERGY, PER_POWER, PER_ELECTRIC_POTENTIAL, PER_ELECTRIC_CURRENT, FUTURE_VALUE, COMPACT_PROFILE_WITH_REGISTERS,
        COMPACT_PROFILE_WITHOUT_REGISTERS, INVERSE_COMPACT_PROFILE_WITHOUT_REGISTERS,
        PER_PULSE_IN_0, PER_PULSE_IN_1, PER_PULSE_OUT_0, PER_PULSE_OUT_1,
        START_DATE_OF, VIF_UNCORRECTED_UNIT, ACCUMULATION_POSITIV, ACCUMULATION_NEGATIV,
        OBIS_CODE,
        BASE_CONDITIONS,
        BEGIN, END,
        FIRST, LAST, UPPER, LOWER, OVERFLOW_VALUES, LEAKAGE_VALUES,
        VALUE_DURING_LOWER_LIMIT_EXCEED(false),
        VALUE_DURING_UPPER_LIMIT_EXCEED(false),
        LIMIT_VALUE,
        LIMIT_EXCEEDS(false),
        NUMBER_OF_EXCEEDS(false),
        DATE_TIME, DURATION, AT_PHASE_L1, AT_PHASE_L2, AT_PHASE_L3, AT_NEUTRAL,
        BTW_L1_AND_L2, BTW_L2_AND_L3, BTW_L3_AND_L1, ACCUMULATION_ABSOLUT_VALUE,
        DATA_ERROR_CODE(false),
        DATA_ERROR_GROUP_DIF_ERROR(false),
        DATA_ERROR_GROUP_VIF_ERROR(false),
        DATA_ERROR_GROUP_DATA_ERROR(false),
        DER_NONE(false),
        DER_TOO_MANY_DIFES(false),
        DER_STORAGE_NUMBER_NOT_IMPLEMENTED(false),
        DER_UNIT_NUMBER_NOT_IMPLEMENTED(false),
        DER_TARIFF_NUMBER_NOT_IMPLEMENTED(false),
        DER_FUNCTION_NOT_IMPLEMENTED(false),
        DER_DATA_CLASS_NOT_IMPLEMENTED(false),
        DER_DATA_SIZE_NOT_IMPLEMENTED(false),
        DER_TOO_MANY_VIFES(false),
        DER_ILLEGAL_VIF_GROUP(false),
        DER_ILLEGAL_VIF_EXPONENT(false),
        DER_VIF_DIF_MISSMATCH(false),
        DER_UNIMPLEMENTED_ACTION(false),
        DER_NO_DATA(false),
        DER_OVERFLOW(false),
        DER_UNDERFLOW(false),
        DER_ERROR(false),
        DER_PREMATURE_END_OF_RECORD(false),
        AVR,
        DER_DATA_ERROR(false);

        private final boolean appendToUid;

        EnumDescriptionExt()
        {
            this.appendToUid = true;
        }

        EnumDescriptionExt(final boolean appendToUid)
        {
            this.appendToUid = appendToUid;
        }
    }

}
