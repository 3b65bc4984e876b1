/*
 * Six coarse media, with conversions from a medium to a numeric type code and from a name to a
 * medium.
 */
package com.bridetra.metering.izar.system.data.devicetype.entity;

import java.math.BigDecimal;

public enum Medium {
    HEAT, WATER, GAS, POWER, COLD, OTHER;

    /**
     * Returns a device type code for each medium; POWER gives 2, like
     * EnumMBusDeviceType.ELECTRICITY, and OTHER gives 0. A null medium throws NullPointerException
     * at the switch.
     */
    public static BigDecimal getStandardTypeFromMedium(Medium medium) {

        switch (medium) {
            case WATER:
                return new BigDecimal(0x7);
            case GAS:
                return new BigDecimal(0x3);
            case HEAT:
                return new BigDecimal(0x4);
            case POWER:
                return new BigDecimal(0x2);
            case COLD:
                return new BigDecimal(0xa);
            case OTHER:
            default:
                return new BigDecimal(0x0);
        }
    }

    /**
     * Case-insensitive name lookup: "gas" gives GAS, and unknown text or null gives OTHER.
     */
    public static Medium getFromCode(String code) {
        Medium ret = OTHER;
        for (Medium medium : Medium.values()) {
            if (medium.name().equalsIgnoreCase(code)) {
                ret = medium;
                break;
            }
        }
        return ret;
    }

}
