package com.bridetra.metering.izar.module.sappel.support;

/**
 * Manufacturer identification of the M-field (EN 13757-3): three letters of five bits each in the lower 15 bits of
 * the two bytes, LSB first.
 */
public final class ManufacturerId {

    /** The three-letter manufacturer code, e.g. "KAM". */
    public final String manufacturerId;

    /**
     * @param mField the two bytes of the M-field, LSB first
     */
    public ManufacturerId(final byte[] mField) {
        this.manufacturerId = decodeId(mField, 0);
    }

    /**
     * Decodes the three-letter manufacturer code.
     *
     * @param buffer data holding the M-field
     * @param offset offset of the M-field (LSB first) within {@code buffer}
     * @return the three-letter code
     */
    public static String decodeId(final byte[] buffer, final int offset) {
        final int value = (buffer[offset] & 0xFF) | ((buffer[offset + 1] & 0xFF) << 8);
        return new String(new char[] { (char) (((value >> 10) & 0x1F) + 64), (char) (((value >> 5) & 0x1F) + 64),
                (char) ((value & 0x1F) + 64) });
    }
}
