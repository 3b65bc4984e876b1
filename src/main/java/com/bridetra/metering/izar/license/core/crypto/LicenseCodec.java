package com.bridetra.metering.izar.license.core.crypto;

import com.bridetra.metering.izar.license.core.LicenseException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Decodes the licence text (hex digits, over several lines) into the binary licence that {@link LicenseVerifier}
 * reads.
 */
public final class LicenseCodec {

    /** private constructor. */
    private LicenseCodec() {
    }

    /**
     * @param s licence as hex text
     * @return binary licence, null for no text
     * @throws com.bridetra.metering.izar.license.core.LicenseException if the text is no hex
     */
    public static byte[] fromString(String s) {
        return (s == null) ? null : fromHex(s.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * @param data licence as hex lines (white space between the digits is skipped)
     * @return binary licence, null for no data
     * @throws com.bridetra.metering.izar.license.core.LicenseException if the text is no hex
     */
    public static byte[] fromHex(byte[] data) {
        if (data == null) {
            return null;
        }
        ByteArrayOutputStream bin = new ByteArrayOutputStream(data.length / 2);
        int high = -1;
        for (byte b : data) {
            if (Character.isWhitespace(b)) {
                continue;
            }
            int digit = Character.digit(b, 16);
            if (digit < 0) {
                throw new LicenseException("Invalid license");
            }
            if (high < 0) {
                high = digit;
            } else {
                bin.write((high << 4) | digit);
                high = -1;
            }
        }
        if (high >= 0) {
            throw new LicenseException("Invalid license");
        }
        return bin.toByteArray();
    }
}
