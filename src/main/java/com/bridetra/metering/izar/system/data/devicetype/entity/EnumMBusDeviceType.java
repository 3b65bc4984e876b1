/*
 * Lists device types, each tied to a numeric code, a coarser Medium and up to two javax.measure
 * quantity classes for what the device measures. Lookups by code or by constant name scan the
 * constants in declaration order and fall back to RESERVED when nothing matches, so they never
 * return null. Several codes share one Medium; for example WARM_WATER, WATER and HOT_WATER all map
 * to Medium.WATER.
 */
package com.bridetra.metering.izar.system.data.devicetype.entity;

import javax.measure.quantity.Dimensionless;
import javax.measure.quantity.Energy;
import javax.measure.quantity.Pressure;
import javax.measure.quantity.Temperature;
import javax.measure.quantity.Volume;

public enum EnumMBusDeviceType {

    /**
     * Constants without a quantity class, such as RESERVED or SMOKE_DETECTOR, use the two-argument
     * constructor, and both tag type getters return null for them. Only HEAT, HEAT_INLET and
     * HEAT_COOLING_LOAD_METER carry a secondary class, Volume beside Energy.
     */
    OTHER(0, Medium.OTHER, Dimensionless.class), OIL(0x1, Medium.OTHER, Volume.class), ELECTRICITY(0x2, Medium.POWER,
        Energy.class), GAS(0x3, Medium.GAS, Volume.class), HEAT(0x4, Medium.HEAT, Energy.class, Volume.class), STEAM(
            0x5, Medium.OTHER, Volume.class), WARM_WATER(0x6, Medium.WATER, Volume.class), WATER(0x7, Medium.WATER,
                Volume.class), HEAT_COST_ALLOCATOR(0x8, Medium.HEAT, Energy.class), COMPRESSED_AIR(0x9, Medium.OTHER,
                    Volume.class), COOLING_LOAD_METER_OUTLET(0xA, Medium.COLD, Energy.class), COOLING_LOAD_METER_INLET(
                        0xB, Medium.COLD, Energy.class), HEAT_INLET(0xC, Medium.HEAT, Energy.class,
                            Volume.class), HEAT_COOLING_LOAD_METER(0xD, Medium.HEAT, Energy.class,
                                Volume.class), SYSTEM_COMPONENT(0xE, Medium.OTHER, Dimensionless.class), UNKNOWN_MEDIUM(
                                    0xF, Medium.OTHER, Dimensionless.class), RESERVED(0x10, Medium.OTHER), CALORIFIC_VALUE(
                                        0x14, Medium.OTHER, Energy.class), HOT_WATER(0x15, Medium.WATER,
                                            Volume.class), COLD_WATER(0x16, Medium.WATER, Volume.class), DUAL_REGISTER_WATER_METER(
                                                0x17, Medium.WATER, Volume.class), PRESSURE(0x18, Medium.OTHER,
                                                    Pressure.class), AD_CONVERTER(0x19, Medium.OTHER), SMOKE_DETECTOR(
                                                        0x1A, Medium.OTHER), ROOM_SENSOR(0x1B, Medium.OTHER,
                                                            Temperature.class), GAS_DETECTOR(0x1C, Medium.OTHER), BREAKER(
                                                                0x20, Medium.OTHER), RESERVED_FOR_VALVE(0x21,
                                                                    Medium.OTHER), CUSTOMER_UNIT(0x25,
                                                                        Medium.OTHER), WASTE_WATER(0x28, Medium.WATER,
                                                                            Volume.class), GARBAGE(0x29, Medium.OTHER,
                                                                                Volume.class), CARBON_DIOXIDE(0x2A,
                                                                                    Medium.OTHER,
                                                                                    Volume.class), COMMUNICATION_CONTROLLER(
                                                                                        0x31,
                                                                                        Medium.OTHER), UNIDIRECTIONAL_REPEATER(
                                                                                            0x32,
                                                                                            Medium.OTHER), BIDIRECTIONAL_REPEATER(
                                                                                                0x33,
                                                                                                Medium.OTHER), RADIO_CONVERTER_SYSTEM_SIDE(
                                                                                                    0x36,
                                                                                                    Medium.OTHER), RADIO_CONVERTER_METER_SIDE(
                                                                                                        0x37,
                                                                                                        Medium.OTHER);

    /**
     * No two constants share a code, so the scan in getEnumDeviceTypeByInt finds at most one
     * match.
     */
    private final int hexValue;

    private final Medium medium;

    /**
     * Both quantity classes stay null when the chosen constructor does not set them.
     */
    private Class<?> majorTagType;

    private Class<?> secondaryTagType;

    private EnumMBusDeviceType(int hexValue, Medium medium) {
        this.hexValue = hexValue;
        this.medium = medium;
    }

    private EnumMBusDeviceType(int hexValue, Medium medium, Class<?> majorTagType) {
        this.hexValue = hexValue;
        this.medium = medium;
        this.majorTagType = majorTagType;
    }

    private EnumMBusDeviceType(int hexValue, Medium medium, Class<?> majorTagType, Class<?> secondaryTagType) {
        this.hexValue = hexValue;
        this.medium = medium;
        this.majorTagType = majorTagType;
        this.secondaryTagType = secondaryTagType;
    }

    /**
     * Walks values() and returns the constant whose code equals hexValue. Any code not listed,
     * such as 0x11 or 0x40, gives RESERVED, the same result as 0x10 itself, so the return value
     * alone cannot tell an unknown code from RESERVED.
     */
    public static EnumMBusDeviceType getEnumDeviceTypeByInt(int hexValue) {

        for (EnumMBusDeviceType deviceType : EnumMBusDeviceType.values()) {
            if (deviceType.getHexValue() == hexValue) {
                return deviceType;
            }
        }
        return RESERVED;
    }

    /**
     * Matches the constant name exactly and case-sensitively: "WATER" gives WATER, while "water",
     * an unknown name or null gives RESERVED. Unlike valueOf, it never throws.
     */
    public static EnumMBusDeviceType getEnumDeviceTypeFromString(String name) {
        for (EnumMBusDeviceType deviceType : EnumMBusDeviceType.values()) {

            if (deviceType.name().equals(name)) {
                return deviceType;
            }
        }
        return RESERVED;
    }

    public Medium getMedium() {
        return medium;
    }

    public int getHexValue() {
        return hexValue;
    }

    public Class<?> getMajorTagType() {
        return majorTagType;
    }

    public Class<?> getSecondaryTagType() {
        return secondaryTagType;
    }

}
