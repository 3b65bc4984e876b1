package com.bridetra.metering.izar.system.data.unit.lookup;

import com.bridetra.metering.izar.system.data.unit.entity.CsiUnit;
import com.bridetra.metering.izar.system.data.unit.entity.CsiUnitExtension;
import com.bridetra.metering.izar.system.data.unit.entity.CsiUnitWithTargetUnit;
import com.bridetra.metering.izar.system.data.unit.entity.TargetUnit;
import com.bridetra.metering.izar.system.data.unit.entity.UnitDefinition;
import com.bridetra.metering.izar.system.data.unit.entity.UnitDefinitions;

import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is a look-up table for normalized unit definitions. It can be converted to CSI by target unit.
 */
public final class UnitLookup {

    // Initializes the class logger.
    static {
        LoggerFactory.getLogger(UnitLookup.class.getName());
    }

    // Target-unit name to target-unit.
    private final Map<String, TargetUnit> targetUnitsByName = new HashMap<>();
    // Look-up fast access for target-unit contained in normalized-unit.
    private final Map<String, List<TargetUnit>> targetUnitsByNormalizedUnit = new HashMap<>();
    // hashCode of CsiUnits mapped to TargetUnit.
    private final Map<Integer, TargetUnit> targetUnitsByHash = new HashMap<>();
    /**
     * Same keys as targetUnitsByHash, mapped to the unit definition that owns that target unit.
     */
    private final Map<Integer, UnitDefinition> unitDefinitionsByHash = new HashMap<>();

    // All target-unit names.
    private final Set<String> unitNames = new TreeSet<>();
    // TargetUnit name to normalized-unit.
    private final Map<String, String> normalizedUnitsByName = new HashMap<>();

    /**
     * Constructor.
     * 
     * @param unitDefinitions
     *            Unit-definition.
     */
    public UnitLookup(final UnitDefinitions unitDefinitions) {
        // Every map keeps the last entry on duplicate keys, so a repeated normalized unit or
        // target-unit name replaces the earlier mapping. The list stored per normalized unit is
        // the definition's live list.
        for (final UnitDefinition unitDefinition : unitDefinitions.getUnitDefinitions()) {
            // Build 1st part of look-up map.
            targetUnitsByNormalizedUnit.put(unitDefinition.getNormalizedUnit(), unitDefinition.getTargetUnits());
            // A null target-unit name throws NullPointerException when it is added to the sorted
            // unitNames.
            for (final TargetUnit targetUnit : unitDefinition.getTargetUnits()) {
                // Build 2nd part of look-up map.
                normalizedUnitsByName.put(targetUnit.getName(), unitDefinition.getNormalizedUnit());
                // Collect existing target-units.
                unitNames.add(targetUnit.getName());
                // Build 3rd part of look-up map.
                targetUnitsByName.put(targetUnit.getName(), targetUnit);
                // Build 4th part of look-up map.
                final List<CsiUnit> csiUnits = targetUnit.getCsiUnit();
                if (csiUnits != null && !csiUnits.isEmpty()) {
                    for (final CsiUnit csiUnit : csiUnits) {
                        // Null extensions stay null here, but null and an empty set give the same
                        // key, since both contribute 0.
                        final NavigableSet<String> csiUnitExtensions = null == csiUnit.getCsiUnitExtensions() ? null
                                : new TreeSet<>();
                        // Get extension names.
                        if (csiUnit.getCsiUnitExtensions() != null) {
                            for (final CsiUnitExtension csiUnitExtension : csiUnit.getCsiUnitExtensions()) {
                                // Same-named extensions collapse into one name.
                                csiUnitExtensions.add(csiUnitExtension.getName());
                            }
                        }
                        // Generate hash code from CSI unit name and extension names.
                        final int hashCode = CsiUnitWithTargetUnit.hashCode(csiUnit.getName(), csiUnitExtensions);
                        // Keyed by the int hash alone, so CSI units whose hashes coincide share
                        // one entry and the later target unit wins. A CsiUnitWithTargetUnit with
                        // the same name and extension names has this hashCode, whatever its target
                        // unit.
                        targetUnitsByHash.put(hashCode, targetUnit);
                        unitDefinitionsByHash.put(hashCode, unitDefinition);
                    }
                }
            }
        }
    }
}
