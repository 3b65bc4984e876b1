/*
 * Checks how licences are read and refused: LicenseCodec turns hex text into bytes, while License
 * and LicenseVerifier reject missing or malformed licences, and each test pins the exact exception
 * message.
 */
package com.bridetra.metering.izar.license.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bridetra.metering.izar.license.core.crypto.LicenseCodec;
import com.bridetra.metering.izar.license.core.crypto.LicenseVerifier;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class LicenseTest {

    @Test
    public void hexLinesDecodeToTheBinaryLicence() {
        byte[] binary = { 0x01, 0x00, 0x7F, (byte) 0xAB, (byte) 0xCD, 0x10 };
        // The text holds CRLF and LF line breaks, a space and mixed case, so both decoders must
        // skip whitespace and ignore case to give the same six bytes.
        String text = "01007F\r\nabCD 10\n";

        assertArrayEquals(binary, LicenseCodec.fromHex(text.getBytes(StandardCharsets.US_ASCII)));
        assertArrayEquals(binary, LicenseCodec.fromString(text));
    }

    @Test
    public void malformedHexIsRefused() {
        // The first text has an odd count of five hex digits and the second holds a non-hex G;
        // both must end in "Invalid license".
        for (String text : new String[] { "0100F", "01 0G" }) {
            try {
                LicenseCodec.fromString(text);
                fail(text);
            } catch (LicenseException expected) {
                assertEquals("Invalid license", expected.getMessage());
            }
        }
    }

    @Test
    public void noLicenceIsRefused() {
        License license = License.getInstance();
        // License is one shared instance, so an empty array is read first to leave it without a
        // licence for both checks below.
        license.readBytes(new byte[0]);
        try {
            license.validate();
            fail();
        } catch (LicenseException expected) {
            assertEquals("No license", expected.getMessage());
        }
        try {
            license.hasFeature(LicenseFeature.INTERPRET_OMS);
            fail();
        } catch (LicenseException expected) {
            // This message is spelled "Invalid License" with a capital L, unlike the other
            // refusals, and assertEquals compares the text exactly.
            assertEquals("Invalid License", expected.getMessage());
        }
    }

    @Test
    public void shortLicenceOfFormatOneIsRefused() {
        // A 256-byte licence of spaces whose first byte is 1 must be refused by verify with
        // "Invalid license".
        byte[] licence = new byte[256];
        Arrays.fill(licence, (byte) 0x20);
        licence[0] = 1;
        try {
            LicenseVerifier.verify(licence, new byte[] { 0x30 });
            fail();
        } catch (LicenseException expected) {
            assertEquals("Invalid license", expected.getMessage());
        }
    }
}
