/*
 * Looks up the CSI dimension string for an M-Bus description or description extension in two
 * enum-keyed tables. The private constructor fills them once, and the shared INSTANCE, created
 * when the class is initialised, is the only object. Only a few descriptions and one extension
 * have entries.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescription;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescriptionExt;

import java.util.EnumMap;
import java.util.Map;

/**
 * Enum Wrapper to provide new functionalities without changeing Enum itself
 */

public final class SemanticValueMBusWrapper
{

    public static final SemanticValueMBusWrapper INSTANCE = new SemanticValueMBusWrapper();

    private final Map<EnumDescription, String> enumDescToString = new EnumMap<>(EnumDescription.class);
    private final Map<EnumDescriptionExt, String> enumDescExtToString = new EnumMap<>(EnumDescriptionExt.class);

    /**
     * Fills both maps here and nowhere else, so lookups see a fixed set of seven descriptions and
     * one extension.
     */
    private SemanticValueMBusWrapper()
    {

        //Mapping of CSI Dimension Strings to EnumDescription entries

        enumDescToString.put(EnumDescription.VOLUME, "VOLUME");

        enumDescToString.put(EnumDescription.TEMPERATURE_DIFFERENCE, "TEMPERATUREDIFFERENCE");

        enumDescToString.put(EnumDescription.ENERGY, "ENERGY");

        enumDescToString.put(EnumDescription.MASS, "MASS");

        enumDescToString.put(EnumDescription.OPERATING_TIME, "OPERATINGTIME");

        enumDescToString.put(EnumDescription.POWER, "POWER");

        enumDescToString.put(EnumDescription.VOLUME_FLOW, "VOLUME_FLOW");

        //CSI Dimension_EXT for MBUS Enum

        enumDescExtToString.put(EnumDescriptionExt.PER_TIME, "PERTIME");
    }

    /**
     * Returns null for any description without an entry, e.g. FLOW_TEMPERATURE.
     */
    public final String getCsiDimensionStringByDescription(final EnumDescription enumDescription)
    {
        return enumDescToString.get(enumDescription);
    }

    /**
     * Only PER_TIME maps to a string; every other extension gives null.
     */
    public final String getCsiDimensionExtStringByDescriptionExtension(final EnumDescriptionExt descriptionExt)
    {
        return enumDescExtToString.get(descriptionExt);
    }
}
