package com.bridetra.metering.izar.license.core;

/**
 * license feature.
 */
public enum LicenseFeature {
    /** import historical OMS data frames from device. */
    INTERPRET_OMS     (0x00000001),
    /** realtime requests for OMS wireless data. */
    INTERPRET_REALDATA     (0x00000002),
    /** import historical PRIOS data frames from device. */
    INTERPRET_PRIOS             (0x00000004),
    /** import historical PRIOS SCR data frames from device. */
    INTERPRET_PRIOS_SCR             (0x00000008),
    /** Reconfiguration of a device. */
    CONFIG_BASIC                (0x00000010),
    /** Advanced reconfiguration of a device. */
    CONFIG_ADVANCED             (0x00000020),
    /** Usage of a two-way device. */
    TWO_WAY                     (0x00000040),
    /** Read in data from M-Bus wired device. */
    MBUS_WIRED                  (0x00000080);

    /** field for bit operation. */
    final int bitMask;

    /**
     * All enumeration properties are defined during initialisation.
     *
     * @param bitMask a bit mask for license validation in binary license format
     */
    private LicenseFeature(int bitMask) {
        // Each mask is a single bit, so features are tested independently by AND. For example, a
        // feature field of 0x00000011 grants INTERPRET_OMS and CONFIG_BASIC. A new constant needs
        // an unused bit.
        this.bitMask = bitMask;
    }
}
