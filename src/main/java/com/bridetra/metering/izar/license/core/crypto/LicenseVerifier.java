package com.bridetra.metering.izar.license.core.crypto;

import com.bridetra.metering.izar.license.core.LicenseException;

import java.security.Signature;
import java.util.Arrays;

/**
 * License signature and validation.
 * Stateful implementation: Not thread safe.<br/>
 * Singleton.
 */
public final class LicenseVerifier {

    /**
     * Holds the data of the last accepted license; every read method below depends on it.
     */
    private static final LicenseVerifier INSTANCE = new LicenseVerifier();

    /** byte array of the data portion of the license (without signature). */
    private byte[] data;

    /** licence signature. */
    private byte[] signature;

    /**
     * The license data is verified with the signature using the public key.
     * Expiration date is verified also and must be in the future.
     *
     * @param licBin license data
     * @param keyBin public key
     * @return true when license is valid
     * @throws com.bridetra.metering.izar.license.core.LicenseException            if license data is invalid
     */
    public static final boolean verify(byte[] licBin, byte[] keyBin) {
        // Reset first, so a failed or rejected call never leaves an earlier license readable.
        INSTANCE.data = null;
        INSTANCE.signature = null;

        // The length check also guards the bytes[0] access below.
        if ((licBin == null) || (licBin.length == 0)) {
            throw new LicenseException("No license");
        } else if ((keyBin == null) || (keyBin.length == 0)) {
            throw new LicenseException("No public key");
        }

        try {
            byte[] bytes = licBin;

            // format byte 1: 32 data bytes followed by the signature
            if (bytes[0] == 1) {
                // Needs at least 257 bytes: the format byte, 32 data bytes at offsets 1 to 32, and
                // a signature of at least 224 bytes.
                if (bytes.length > 256) {
                    INSTANCE.data = Arrays.copyOfRange(bytes, 1, 33);
                    INSTANCE.signature = Arrays.copyOfRange(bytes, 33, bytes.length);
                } else {
                    throw new LicenseException("Invalid license");
                }
            }

            // Any first byte other than 1 leaves data null and yields false, not an exception.
            if ((INSTANCE.data == null) || (INSTANCE.signature == null)) {
                return false;
            }

            PublicKeyLoader publicKeyLoader = new PublicKeyLoader(keyBin);
            byte[] signedData = INSTANCE.data;
            byte[] signatureData = INSTANCE.signature;

            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKeyLoader.publicKey);
            signature.update(signedData);
            boolean validSignature = signature.verify(signatureData);

            boolean validExpDate = true;
            if (validSignature) {
                // Checked only after a valid signature. The expiry must be strictly later than the
                // current time in seconds.
                validExpDate = (LicenseVerifier.readExpirationDate() > (System.currentTimeMillis() / 1000));
            }

            boolean valid = (validSignature && validExpDate);

            if (!valid) {
                // Clearing on rejection makes later read calls throw through ensureLoaded.
                clearState();
            }

            return valid;
        } catch (LicenseException exc) {
            // forward LicenseException to caller
            clearState();
            throw exc;
        } catch (Exception exc) {
            // Key, algorithm and signature errors are all reported as invalid license data.
            clearState();
            throw new LicenseException("Invalid license data");
        }
    }

    /**
     * Clear license data.
     */
    private static void clearState() {
        INSTANCE.data = null;
        INSTANCE.signature = null;
    }

    /**
     * Read license serial number from license data (number is big-endian encoded).
     *
     * @return the license number
     * @throws LicenseException if data is not well encoded
     */
    public static final int readLicenseNumber() {
        ensureLoaded();
        // Bytes 0 to 3 of data, most significant first; for example 00 00 01 02 gives 258.
        return readField(0, 4);
    }

    /**
     * Read license expiration date as UNIX timestamp in seconds.
     *
     * @return license expiration time and date
     * @throws LicenseException if data is not well encoded
     */
    public static final long readExpirationDate() {
        ensureLoaded();
        // Bytes 4 to 7 hold the expiration; the field value is multiplied by 100.
        return readField(4, 8) * 100L;
    }

    /**
     * Read  for checking whether a license feature is set in license data. The feature bit mask is big-endian encoded.
     *
     * @param featureBitMask feature set field
     * @return true if the license feature is set in license data
     * @throws LicenseException if data is not well encoded
     */
    public static final boolean hasFeature(int featureBitMask) {
        ensureLoaded();
        // Bytes 8 to 11 hold the feature bits. True if any bit of the mask is set.
        return (readField(8, 12) & featureBitMask) != 0;
    }

    /**
     * Read and return the name of licensee.
     *
     * @return name for whom the license is issued
     * @throws LicenseException if data is not well encoded
     */
    public static final String readLicensee() {
        ensureLoaded();
        // Bytes 12 to 31 (20 bytes), decoded with the platform default charset. Trim removes
        // padding spaces and control characters.
        return new String(Arrays.copyOfRange(INSTANCE.data, 12, 32)).trim();
    }

    /**
     * Read and group license license data in big-endian format.
     *
     * @param from start position
     * @param to stop position exclusive
     * @return license number or license expiration time and date
     */
    private static int readField(int from, int to) {
        int result = 0;

        for (int dataFieldPos = from; dataFieldPos < to; dataFieldPos++) {
            result += ((INSTANCE.data[dataFieldPos] & 0xFF) << ((((to - from) - 1) - dataFieldPos) << 3));
        }
        return result;
    }

    /**
     * Assure data has been loaded.
     *
     * @throws LicenseException if invalid
     */
    private static void ensureLoaded() {
        if ((INSTANCE.data == null) || (INSTANCE.data.length == 0)) {
            throw new LicenseException("Invalid License");
        }
    }
}
