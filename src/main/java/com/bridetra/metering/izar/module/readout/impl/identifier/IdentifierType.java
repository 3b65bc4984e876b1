/*
 * Lists identifier kinds, each pairing a numeric code with a one-letter symbol; the DIN, MBUS and
 * manufacturer-specific symbols match the leading uid letter used by DinIdentifier, MBusIdentifier
 * and ManufacturerSpecificIdentifier. A static block indexes every constant by code and by symbol.
 */
package com.bridetra.metering.izar.module.readout.impl.identifier;

import java.util.HashMap;
import java.util.Map;

public enum IdentifierType {

    STRING(0, ""),
    /**
     * Primary identifier.
     */
    PRIMARY(1, "Y"),
    /**
     * Fabrication identifier.
     */
    FABRICATION(2, "F"),
    /**
     * MBus identifier.
     */
    MBUS(3, "U"),
    /**
     * SPDE identifier.
     */
    SPDE(4, "P"),
    /**
     * Manual identifier.
     */
    MANUAL(5, "X"),
    /**
     * DIN identifier.
     */
    DIN(6, "I"),
    /**
     * Manufacturer specific identification.
     */
    MBUS_MANUFACTURER_SPECIFIC(7, "V"),
    RAW_SAPPEL(8, "R");

    private final static Map<Integer, IdentifierType> byCode = new HashMap<>();
    private final static Map<String, IdentifierType> bySymbol = new HashMap<>();
    private final int code;
    private final String symbol;

    static {
        // Enum static blocks run after all constants are built, so values() is complete here; a
        // repeated code or symbol would replace the earlier map entry.
        for (final IdentifierType type : IdentifierType.values()) {
            byCode.put(type.code, type);
            bySymbol.put(type.symbol, type);
        }
    }

    private IdentifierType(int code, String symbol) {
        this.code = code;
        this.symbol = symbol;
    }
}
