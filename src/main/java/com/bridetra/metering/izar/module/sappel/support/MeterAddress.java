package com.bridetra.metering.izar.module.sappel.support;

/**
 * Address of a Sappel PRIOS meter: the M-field, the six bytes of the A-field holding the SPDE meter number, and the
 * system byte. The SPDE number is printed as supplier letter, year of manufacture (2 digits), meter type letter,
 * diameter letter and serial number (6 digits), e.g. {@code C19UA145842}.
 */
public final class MeterAddress {

    /** System byte of the PRIOS water meters, whose A-field carries no version or medium (07, water). */
    private static final byte SYSTEM_PRIOS_WATER = 0x07;

    /** The system byte. */
    public final byte version;

    private final ManufacturerId manufacturer;

    private final byte[] address;

    /**
     * @param mField the two bytes of the M-field, LSB first
     * @param aField the six bytes of the A-field
     */
    public MeterAddress(final byte[] mField, final byte[] aField) {
        this(mField, aField, SYSTEM_PRIOS_WATER);
    }

    /**
     * @param mField the two bytes of the M-field, LSB first
     * @param aField the six bytes of the A-field
     * @param version the system byte
     */
    public MeterAddress(final byte[] mField, final byte[] aField, final byte version) {
        this.manufacturer = new ManufacturerId(mField);
        this.address = aField;
        this.version = version;
    }

    public final ManufacturerId getManufacturer() {
        return this.manufacturer;
    }

    /**
     * @return the six bytes of the A-field
     */
    public final byte[] getAddressBytes() {
        return this.address;
    }

    /**
     * @return the supplier letter, which heads the SPDE number
     */
    public final char getFlag() {
        return (char) ('@' + (((this.address[5] & 0x0F) << 1) | ((this.address[4] & 0xFF) >> 7)));
    }

    /**
     * @return the SPDE number after the supplier letter: year, meter type, diameter and serial, e.g. {@code 19UA145842}
     */
    public final String getFormattedAddress() {
        final String digits = String.format("%08d", ((this.address[3] & 0x03) << 24) | ((this.address[2] & 0xFF) << 16)
                | ((this.address[1] & 0xFF) << 8) | (this.address[0] & 0xFF));
        final char meterType = (char) ('@' + ((this.address[4] & 0x7C) >> 2));
        final char diameter = (char) ('@' + (((this.address[4] & 0x03) << 3) | ((this.address[3] & 0xFF) >> 5)));
        return digits.substring(0, 2) + meterType + diameter + digits.substring(2);
    }

    /**
     * @return the printed SPDE number, e.g. {@code C19UA145842}
     */
    public final String getAddress() {
        return getFlag() + getFormattedAddress();
    }

    /**
     * @return whether the A-field holds a valid SPDE number: its three letters are letters A-Z
     */
    public final boolean isValid() {
        return getAddress().matches("[A-Z]\\d{2}[A-Z]{2}\\d{6}");
    }
}
