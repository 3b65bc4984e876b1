/*
 * Checks that the default readout decryption gives plaintext only when its check or key fits, and
 * null otherwise, on both its LFSR and AES-128-CBC paths.
 */
package com.bridetra.metering.izar.module.readout.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI.EnumLsfrCheckMethod;
import com.bridetra.metering.izar.module.readout.api.v1r0.IzarReadoutService;

import java.util.Arrays;

import org.junit.Test;

public class ReadoutDecryptImplV1R0Test {

    private static final IReadoutDecryptSPI DECRYPT = IzarReadoutService.INSTANCE.getDefaultReadoutDecrypt();

    /** LFSR-decrypts a PRIOS telegram as its parsers do, with the default keys and the given check. */
    private static byte[] prios(String hex, EnumLsfrCheckMethod check, int checkValue) throws Exception {
        // Cuts the frame as the PRIOS parsers do: the payload runs from byte 15 on, and three
        // longs are read at offsets 2, 6 and 10.
        byte[] frame = HexString.getByteArray(hex);
        return DECRYPT.decryptLsfr(Arrays.copyOfRange(frame, 15, frame.length), "uid",
                HexString.readLongFromByteArray(frame, 2), HexString.readLongFromByteArray(frame, 6),
                HexString.readLongFromByteArray(frame, 10), check, checkValue);
    }

    @Test
    public void failedChecksGiveNoPlaintext() throws Exception {
        String sap = "1944304C72242421D401A2013D4013DD8B46A4999C1293E582CC";
        // Both checks get values that the decrypted SAP payload does not meet, so neither yields
        // bytes.
        assertNull(prios(sap, EnumLsfrCheckMethod.HEADER_1_BYTE, 0x4C));
        assertNull(prios(sap, EnumLsfrCheckMethod.CHECKSUM_AND_0XEF, 0x100));
        byte[] t3 = HexString.getByteArray("5923C95AAA26D1B2E7493B013EC4A6F6D3529B520EDFF0EA6DEFC99D6D69EBF3");
        byte[] iv = HexString.getByteArray("93157856341233032A2A2A2A2A2A2A2A");
        // Only the first 19 plaintext bytes are compared; the key ending in 11 fits, while a key
        // ending in 12 or a String key gives null.
        assertEquals("2F2F0C1427048502046D32371F1502FD170000",
                HexString.getString(DECRYPT.decryptAes128CBC(t3, 2, HexString.getByteArray("0102030405060708090A0B0C0D0E0F11"), iv), 0, 19));
        assertNull(DECRYPT.decryptAes128CBC(t3, 2, HexString.getByteArray("0102030405060708090A0B0C0D0E0F12"), iv));
        assertNull(DECRYPT.decryptAes128CBC(t3, 2, "no key", iv));
    }
}
