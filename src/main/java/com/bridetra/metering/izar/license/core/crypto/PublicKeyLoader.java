package com.bridetra.metering.izar.license.core.crypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Loading file containing DER-encoded X.509 public key into memory.
 */
public final class PublicKeyLoader {

    /**
     * Read input stream (hard coded to 4k buffer). Does not close the stream!
     *
     * @param is stream to read
     * @return stream content as byte array
     * @throws java.io.IOException if read error
     */
    public static byte[] readAll(InputStream is) throws IOException {
        // Reads until end of stream, so it blocks on a stream that never ends.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4096);
        byte[] buffer = new byte[4096];

        int read;
        while ((read = is.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, read);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /** public key. */
    final PublicKey publicKey;


    /**
     * Read public DER file. Conversion from DER encoded (ASN.1) to a public key.
     *
     * @param pubKeyDer file content to load
     * @throws java.security.NoSuchAlgorithmException     when "RSA" key factory is not found in Security Providers
     * @throws java.security.spec.InvalidKeySpecException when public key not found in {@code pubKeyDer}
     */
    public PublicKeyLoader(byte[] pubKeyDer) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Gives an explicit message instead of a failure later inside the key spec.
        if (pubKeyDer == null) {
            throw new NullPointerException("No public key");
        }

        // Read public key DER file
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(pubKeyDer);
        // Only RSA keys are accepted. An X.509 key of another type fails with
        // InvalidKeySpecException.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        publicKey = keyFactory.generatePublic(publicKeySpec);
    }
}
