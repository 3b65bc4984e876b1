package com.bridetra.metering.izar.license.core;

/**
 * Licence specific exception.
 */
public final class LicenseException extends RuntimeException {

    /**
     * Create licence exceptions with detail message.
     *
     * @param message the invalid format or values message
     */
    public LicenseException(String message) {
        // Unchecked, so license failures pass through callers without throws clauses.
        super(message);
    }
}
