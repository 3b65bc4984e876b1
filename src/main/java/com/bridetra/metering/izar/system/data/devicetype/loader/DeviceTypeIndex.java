/*
 * Builds lookup tables over a DeviceTypeDefinitions list in its constructor: by key, by normalized
 * string, the set of normalized strings, and by Medium. All tables are filled once during
 * construction.
 */
package com.bridetra.metering.izar.system.data.devicetype.loader;

import com.bridetra.metering.izar.system.data.devicetype.entity.DeviceTypeDefinition;
import com.bridetra.metering.izar.system.data.devicetype.entity.DeviceTypeDefinitions;
import com.bridetra.metering.izar.system.data.devicetype.entity.Medium;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Index for device type definitions supported several keys
 *
 *
 */

public final class DeviceTypeIndex {

    private final Map<Integer, DeviceTypeDefinition> byKey = new HashMap<>();

    private final Map<String, DeviceTypeDefinition> byNormString = new HashMap<>();

    private final Set<String> normStrings;

    private final Map<Medium, Set<DeviceTypeDefinition>> byMedium = new EnumMap<>(Medium.class);

    /**
     * Create a new Index for the given device type definitions
     *
     * @param definitions
     *            the definitions
     */
    public DeviceTypeIndex(DeviceTypeDefinitions definitions) {
        normStrings = new HashSet<>();

        // Definitions with a null key go into no table. When two definitions share a key or a norm
        // string, the later one in list order replaces the earlier in that map.
        for (DeviceTypeDefinition definition : definitions.getDeviceTypeDefinitions()) {
            if (definition.getKey() != null) {

                byKey.put(definition.getKey(), definition);
                byNormString.put(definition.getNormString(), definition);
                normStrings.add(definition.getNormString());

                final Medium medium = definition.getMedium();
                // Each medium gets a HashSet on first use, and because DeviceTypeDefinition
                // compares all fields, identical duplicates collapse into one member.
                if (byMedium.containsKey(medium)) {
                    byMedium.get(medium).add(definition);
                } else {
                    Set<DeviceTypeDefinition> definitionSet = new HashSet<>();
                    definitionSet.add(definition);
                    byMedium.put(medium, definitionSet);
                }

            }
        }

    }

}
