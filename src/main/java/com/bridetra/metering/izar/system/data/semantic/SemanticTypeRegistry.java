/*
 * Maps lowercase type names to the Java classes used for semantic values; an unknown name looked
 * up in the map yields null.
 */
package com.bridetra.metering.izar.system.data.semantic;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public final class SemanticTypeRegistry {

    /**
     * Valid types of semantics.
     */
    private static Map<String, Class<?>> types = new HashMap<String, Class<?>>();
    static {
        types.put("double", Double.class);
        types.put("string", String.class);
        types.put("long", Long.class);
        types.put("integer", Integer.class);
        types.put("boolean", Boolean.class);
        types.put("bigdecimal", BigDecimal.class);
        types.put("numeric_aggregate", BigDecimal.class);
    }

    /**
     * Returns the shared static map itself, so any caller's changes affect all later lookups.
     */
    public static Map<String, Class<?>> getTypes() {
        return types;
    }

}
