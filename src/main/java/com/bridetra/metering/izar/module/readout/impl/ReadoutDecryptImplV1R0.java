/*
 * Decrypts readout payloads by trying the keys fixed at construction against the inherited
 * ReadoutDecryptor routines. The LFSR methods walk the LFSR key list and the AES methods walk the
 * AES list, passing each key to the superclass; a null result there means that key failed, so the
 * loop moves on. The lists are only read here, so one instance can be reused across calls.
 */
package com.bridetra.metering.izar.module.readout.impl;

import com.bridetra.metering.izar.module.sappel.support.ReadoutDecryptor;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractConfigField;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.Afl;

import org.apache.commons.lang3.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public final class ReadoutDecryptImplV1R0 extends ReadoutDecryptor {

    private final List<byte[]> keysLFSR;
    private final List<byte[]> keysAes128CBC;

    public ReadoutDecryptImplV1R0() {
        this(null, null);
    }

    public ReadoutDecryptImplV1R0(List<byte[]> lsfrDefaultKeys, List<byte[]> aesDefaultKeys) {
        // A null argument falls back to the ReadoutDecryptor default list, while a non-null list
        // is used as is, even if empty; with an empty list decryptLsfr and both AES methods return
        // null and decryptLsfrAll returns an empty list.
        this.keysLFSR = lsfrDefaultKeys == null ? ReadoutDecryptor.PRIOS_CIPHER_DEFAULT : lsfrDefaultKeys;
        this.keysAes128CBC = aesDefaultKeys == null ? ReadoutDecryptor.OMS_CIPHER_DEFAULT : aesDefaultKeys;
    }

    @Override
    public final byte[] decryptLsfr(byte[] encrypted, String uid, long header1, long header2, long header3, IReadoutDecryptSPI.EnumLsfrCheckMethod checkMethod, int checkValue) {
        // ArrayUtils.isEmpty is true for null as well as zero-length input, so both return null
        // before any key is tried.
        if (ArrayUtils.isEmpty(encrypted) || keysLFSR == null) {
            return null;
        }
        byte[] result;
        for (byte[] currentKey : keysLFSR) {
            // Keys shorter than 8 bytes are skipped rather than handed to the superclass; longer
            // keys are passed whole.
            if (currentKey.length >= 8) {
                result = super.decryptLsfr(encrypted, currentKey, header1, header2, header3, checkMethod, checkValue);
                // First success wins: with keys A, B and C where only B decrypts, C is never tried
                // and B's plaintext is returned.
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public final List<byte[]> decryptLsfrAll(byte[] encrypted, String uid, long header1, long header2, long header3, IReadoutDecryptSPI.EnumLsfrCheckMethod checkMethod, int checkValue) {
        if (ArrayUtils.isEmpty(encrypted) || keysLFSR == null) {
            return null;
        }
        // Unlike decryptLsfr, every eligible key is tried; the list holds one plaintext per key
        // that succeeded, in key order, and is empty rather than null when none did.
        List<byte[]> result = new ArrayList<>();
        byte[] plain;
        for (byte[] currentKey : keysLFSR) {
            if (currentKey.length >= 8) {
                plain = super.decryptLsfr(encrypted, currentKey, header1, header2, header3, checkMethod, checkValue);
                if (plain != null) {
                    result.add(plain);
                }
            }
        }
        return result;
    }

    @Override
    public final byte[] decryptAes128CBC(byte[] encrypted, int blocks, String dummy, byte[] iv) {
        byte[] result;
        // A null key list yields null; keys under 16 bytes are skipped and the first non-null
        // plaintext is returned.
        if (keysAes128CBC != null) {
            for (byte[] currentKey : keysAes128CBC) {
                if (currentKey.length >= 16) {
                    result = super.decryptAes128CBC(encrypted, blocks, currentKey, iv);
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final byte[] decryptAes128CBC_KDF(byte[] encrypted, int blocks, String dummy, byte[] iv, byte[] testData, AbstractConfigField configField, Afl afl,
            byte[] shortAuthentication) {
        byte[] intermediateKey;
        byte[] result = null;
        for (byte[] currentKey : keysAes128CBC) {
            // Only the first key that passes the authentication check is used: its result is
            // returned even when null, so no later key is tried once one authenticates, and null
            // comes back only if none does.
            if (checkAuthentification(currentKey, configField, afl, shortAuthentication, testData)) {
                // The derived key goes to the four-argument decryptAes128CBC with a byte[] key,
                // which is the inherited superclass routine, because this class overrides only the
                // String-keyed overload.
                intermediateKey = kdf(currentKey, configField, afl, shortAuthentication);
                result = decryptAes128CBC(encrypted, blocks, intermediateKey, iv);
                return result;
            }
        }
        return result;
    }
}
