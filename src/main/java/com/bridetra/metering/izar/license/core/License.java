package com.bridetra.metering.izar.license.core;

import com.bridetra.metering.izar.license.core.crypto.LicenseCodec;
import com.bridetra.metering.izar.license.core.crypto.LicenseVerifier;
import com.bridetra.metering.izar.license.core.crypto.PublicKeyLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper for {@link LicenseVerifier}. License must be read either from String, byte or InputStream by calling
 * {@link #read}, {@link #readBytes}, {@link #readHexStream} or {@link #readHex} before calling {@link #validate}.
 * <br>
 * Stateful implementation: Not thread safe.<br>
 * Singleton.
 */
public final class License {

    /**
     * Eager singleton. Every instance method reads and writes this one shared buffer, so a later
     * read replaces the license for all callers.
     */
    private static final License INSTANCE = new License();

    private byte[] data;

    /** private constructor. */
    private License() {
    }

    public static final License getInstance() {
        return INSTANCE;
    }

    /**
     * Read in string license
     *
     * @param s license as string
     */
    public final void read(String s) {
        // Replaces any earlier license, even one already validated. The verifier keeps its own
        // copy of the last validated data.
        byte[] dataBin = LicenseCodec.fromString(s);
        INSTANCE.data = dataBin;
    }

    /**
     * Read in license from a InputStream
     *
     * @param in input stream containing license hex lines
     * @throws java.io.IOException if license file cannot be read
     */
    public final void readHexStream(InputStream in) throws IOException {
        // Reads the stream to its end and leaves it open; closing it stays with the caller.
        byte[] data = PublicKeyLoader.readAll(in);
        readHex(data);
    }

    /**
     * Read in license from hex lines
     *
     * @param data license as hex lines byte array
     */
    public final void readHex(byte[] data) {
        byte[] dataBin = LicenseCodec.fromHex(data);
        INSTANCE.data = dataBin;
    }

    /**
     * Read in license as byte array (bin)
     * 
     * @param data binary license
     */
    public final void readBytes(byte[] data) {
        // Stored as given, so a caller changing the array before validate changes the license that
        // gets checked.
        INSTANCE.data = data;
    }

    /**
     * Validates the license that has been stored with {@link #read}, {@link #readBytes}, {@link #readHexStream} or
     * {@link #readHex} using a public key.
     *
     * @return true when license is valid
     * @throws com.bridetra.metering.izar.license.core.LicenseException if no {@link #read} or one the other reads have been executed before or an error occurred while
     *             validate signature or if license data is invalid
     */
    public final boolean validate() {
        // Null and zero-length both count as no license read.
        if ((INSTANCE.data == null) || (INSTANCE.data.length == 0)) {
            throw new LicenseException("No license");
        }

        try {
            // The key is loaded from the classpath on every call. A successful verify leaves the
            // parsed data in LicenseVerifier for the getters below.
            return LicenseVerifier.verify(INSTANCE.data, PublicKeyLoader.readAll(getClass().getResourceAsStream("/pubkey.der")));
        } catch (IOException e) {
            throw new LicenseException("Could not read signature key");
        }
    }

    /**
     * License signature must have been verified before by calling {@link #validate} to verify signature.
     *
     * @param licenseFeature which license feature to read
     * @return true if {@link LicenseFeature} is set in license
     * @throws LicenseException if no license has been set or it is invalid
     */
    public final boolean hasFeature(LicenseFeature licenseFeature) {
        // Answers from the data of the last successful LicenseVerifier.verify, not from this
        // buffer. After a failed or missing validate it throws LicenseException.
        return LicenseVerifier.hasFeature(licenseFeature.bitMask);
    }

    /**
     * Get license expiration date as UNIX timestamp in seconds.
     * License signature must have been verified before by calling {@link #validate} to verify signature.
     * 
     * @return expiration date as unix timestamp in seconds
     */
    public final long getExpirationDate() {
        return LicenseVerifier.readExpirationDate();
    }

    /**
     * Get name of licensee.
     * License signature must have been verified before by calling {@link #validate} to verify signature.
     * 
     * @return name for whom the license is issued
     */
    public final String getLicensee() {
        return LicenseVerifier.readLicensee();
    }

    /**
     * Get license serial number.
     * License signature must have been verified before by calling {@link #validate} to verify signature.
     * 
     * @return license serial number
     */
    public final int getLicenseNumber() {
        return LicenseVerifier.readLicenseNumber();
    }
}
