package com.bridetra.metering.izar.module.readout.impl.identifier.concrete;

import com.bridetra.metering.izar.module.sappel.support.ManufacturerId;

import java.util.Objects;

public final class SecondaryAddress {

    /**
     * The manufacturer.
     */
    public final ManufacturerId manufacturer;
    /**
     * The version.
     */
    public final byte version;
    /**
     * The device type.
     */
    public final byte deviceType;
    /**
     * The serial number, bytes reversed from the given input.
     */
    public final byte[] serialNumber;

    /**
     * Creates the secondary address.
     *
     * @param manufacturer The manufacturer.
     * @param serialBigEndian The serial number; its first four bytes are stored in reverse order.
     * @param deviceType The device type.
     * @param version The version.
     */
    public SecondaryAddress(byte[] manufacturer, byte[] serialBigEndian, byte deviceType, byte version) {
        // Only the serial is checked here. The manufacturer bytes go to ManufacturerId as given.
        Objects.requireNonNull(serialBigEndian, "The byte array for the serial number must not be null.");
        this.manufacturer = new ManufacturerId(manufacturer);
        // Needs at least four bytes, else ArrayIndexOutOfBoundsException. Further bytes are
        // ignored. Example: {0x12, 0x34, 0x56, 0x78} is stored as {0x78, 0x56, 0x34, 0x12}.
        this.serialNumber = new byte[] { serialBigEndian[3], serialBigEndian[2], serialBigEndian[1], serialBigEndian[0] };
        this.deviceType = deviceType;
        this.version = version;
    }
}
