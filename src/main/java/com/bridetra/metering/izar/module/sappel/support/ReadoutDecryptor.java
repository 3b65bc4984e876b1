package com.bridetra.metering.izar.module.sappel.support;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractConfigField;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.Afl;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decryption of meter telegrams with a given key: AES-128-CBC of the OMS modes 5 and 7 (mode 7 with the key
 * derivation KDF-A and the MAC of the authentication and fragmentation layer, EN 13757-7) and the LFSR of PRIOS and
 * Diehl real data telegrams. The subclasses try their key lists.
 */
public abstract class ReadoutDecryptor implements IReadoutDecryptSPI {

    /** Default keys of the PRIOS LFSR (8 bytes each). */
    public static final List<byte[]> PRIOS_CIPHER_DEFAULT = Collections.unmodifiableList(Arrays.asList(
            new byte[] { 0x39, (byte) 0xBC, (byte) 0x8A, 0x10, (byte) 0xE6, 0x6D, (byte) 0x83, (byte) 0xF8 },
            new byte[] { 0x51, 0x72, (byte) 0x89, 0x10, (byte) 0xE6, 0x6D, (byte) 0x83, (byte) 0xF8 }));

    /** Default AES-128 keys of OMS telegrams: none is known. */
    public static final List<byte[]> OMS_CIPHER_DEFAULT = Collections.emptyList();

    /** Padding of the key derivation input. */
    private static final byte[] KDF_PADDING = { 7, 7, 7, 7, 7, 7, 7 };

    /**
     * Decrypts with the LFSR: the start value is the 32-bit key (bytes 0-3 XOR bytes 4-7, big-endian) XOR the three
     * header words; each cipher byte is XORed with the low byte of the register after eight shifts.
     *
     * @param lsfrIn cipher bytes (the frame from byte 15 on)
     * @param key key of at least 8 bytes
     * @param header1 frame bytes 2-5, big-endian
     * @param header2 frame bytes 6-9, big-endian
     * @param header3 frame bytes 10-13, big-endian
     * @param checkMethod how the plain bytes are checked
     * @param checkValue check value: the first plain byte ({@code HEADER_1_BYTE}) or the sum of the plain bytes AND
     *            0xEF ({@code CHECKSUM_AND_0XEF})
     * @return the plain bytes, {@code null} if the check fails
     */
    @Override
    public byte[] decryptLsfr(final byte[] lsfrIn, final byte[] key, final long header1, final long header2,
            final long header3, final EnumLsfrCheckMethod checkMethod, final int checkValue) {
        int register = (int) (HexString.readLongFromByteArray(key, 0) ^ HexString.readLongFromByteArray(key, 4) ^ header1
                ^ header2 ^ header3);
        final byte[] plain = new byte[lsfrIn.length];
        int sum = 0;
        for (int i = 0; i < lsfrIn.length; i++) {
            for (int shift = 0; shift < 8; shift++) {
                register = (register << 1)
                        | (((register >>> 1) ^ (register >>> 2) ^ (register >>> 11) ^ (register >>> 31)) & 1);
            }
            plain[i] = (byte) (lsfrIn[i] ^ register);
            sum += plain[i] & 0xFF;
        }
        final boolean valid = checkMethod == EnumLsfrCheckMethod.HEADER_1_BYTE
                ? plain.length > 0 && (plain[0] & 0xFF) == checkValue : (sum & 0xEF) == checkValue;
        return valid ? plain : null;
    }

    /**
     * Decrypts the first blocks with AES-128-CBC, the bytes after them are left as they are.
     *
     * @param in cipher bytes
     * @param blocks number of encrypted 16-byte blocks
     * @param key 16-byte key
     * @param ivValue initialisation vector
     * @return the plain bytes, {@code null} unless they start with the filler {@code 2F 2F}
     */
    @Override
    public byte[] decryptAes128CBC(final byte[] in, final int blocks, final byte[] key, final byte[] ivValue) {
        final byte[] plain = in.clone();
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(ivValue));
            cipher.doFinal(in, 0, Math.min(blocks << 4, in.length), plain, 0);
        } catch (GeneralSecurityException e) {
            return null;
        }
        return plain.length > 1 && plain[0] == 0x2F && plain[1] == 0x2F ? plain : null;
    }

    /**
     * Derives the encryption key of OMS mode 7 (KDF-A): AES-CMAC over 0x00, the message counter and the meter id
     * (both LSB first), padded with 0x07.
     *
     * @param masterKey the meter's key
     * @param configField configuration field of the telegram (its key derivation is KDF-A)
     * @param afl authentication and fragmentation layer holding the message counter
     * @param shortAuth meter id, 4 bytes LSB first
     * @return the encryption key
     */
    protected byte[] kdf(final byte[] masterKey, final AbstractConfigField configField, final Afl afl,
            final byte[] shortAuth) {
        return cmac(masterKey, new byte[] { 0x00 }, counter(afl), shortAuth, KDF_PADDING);
    }

    /**
     * Checks the MAC of the authentication and fragmentation layer: AES-CMAC with the key derived as in
     * {@link #kdf} (constant 0x01) over the MAC length byte, the message counter and the transport layer from its
     * CI field on.
     *
     * @param masterKey the meter's key
     * @param configField configuration field of the telegram
     * @param afl authentication and fragmentation layer
     * @param shortAuth meter id, 4 bytes LSB first
     * @param testData the whole telegram without CRCs
     * @return whether the MAC matches
     */
    protected boolean checkAuthentification(final byte[] masterKey, final AbstractConfigField configField,
            final Afl afl, final byte[] shortAuth, final byte[] testData) {
        final int macLength = afl.getMacLen();
        if (macLength <= 0) {
            return false;
        }
        final byte[] aflData = afl.getData();
        final byte[] macKey = cmac(masterKey, new byte[] { 0x01 }, counter(afl), shortAuth, KDF_PADDING);
        final byte[] mac = cmac(macKey, new byte[] { aflData[2] }, counter(afl),
                Arrays.copyOfRange(testData, afl.getStartIndex() + 2 + aflData.length, testData.length));
        return Arrays.equals(Arrays.copyOf(mac, macLength), afl.getMac());
    }

    private static byte[] counter(final Afl afl) {
        final int mcr = afl.getMcrInt();
        return new byte[] { (byte) mcr, (byte) (mcr >> 8), (byte) (mcr >> 16), (byte) (mcr >> 24) };
    }

    private static byte[] cmac(final byte[] key, final byte[]... parts) {
        final CMac mac = new CMac(AESEngine.newInstance());
        mac.init(new KeyParameter(key, 0, 16));
        for (byte[] part : parts) {
            mac.update(part, 0, part.length);
        }
        final byte[] result = new byte[mac.getMacSize()];
        mac.doFinal(result, 0);
        return result;
    }
}
