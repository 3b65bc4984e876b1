package com.bridetra.metering.izar.system.data.unit.entity;

import java.util.NavigableSet;
import java.util.TreeSet;

/**
 * This class stores a CSI unit with target-unit. The hash code is generated from CSI unit name and extension names of CSI unit.
 */
public final class CsiUnitWithTargetUnit {

    private final String name;
    private final NavigableSet<String> csiUnitExtensions;
    /**
     * Not part of equals or hashCode: instances that differ only in target unit are equal and hash
     * alike.
     */
    private final TargetUnit targetUnit;

    /**
     * Constructor of CSI unit.
     * 
     * @param name
     *            CSI unit name.
     * @param csiUnitExtensionNames
     *            Ordered set of CSI unit extension names.
     */
    public CsiUnitWithTargetUnit(final String name, final NavigableSet<String> csiUnitExtensionNames) {
        this.name = name;
        // Copies the set, but unlike CsiUnit's setter, null stays null. Null and an empty set hash
        // alike, since both add 0, yet they are not equal.
        csiUnitExtensions = null == csiUnitExtensionNames ? null : new TreeSet<>(csiUnitExtensionNames);
        targetUnit = null;
    }

    /**
     * Constructor of CSI unit with target-unit.
     * 
     * @param name
     *            CSI unit name.
     * @param csiUnitExtensionNames
     *            Ordered set of CSI unit extension names.
     * @param targetUnit
     *            {@link TargetUnit}.
     */
    public CsiUnitWithTargetUnit(final String name, final NavigableSet<String> csiUnitExtensionNames, final TargetUnit targetUnit) {
        this.name = name;
        csiUnitExtensions = null == csiUnitExtensionNames ? null : new TreeSet<>(csiUnitExtensionNames);
        this.targetUnit = targetUnit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CsiUnitWithTargetUnit other = (CsiUnitWithTargetUnit) obj;
        if (csiUnitExtensions == null) {
            if (other.csiUnitExtensions != null) {
                return false;
            }
        } else if (!csiUnitExtensions.equals(other.csiUnitExtensions)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    /**
     * Get the CSI unit extensions.
     *
     * @return the CSI unit extensions.
     */
    public final NavigableSet<String> getCsiUnitExtensions() {
        // Returns the internal set, not a copy, and it may be null.
        return csiUnitExtensions;
    }

    /**
     * Get the name.
     *
     * @return the name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the target-unit.
     *
     * @return the target-unit.
     */
    public final TargetUnit getTargetUnit() {
        return targetUnit;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        return hashCode(name, csiUnitExtensions);
    }

    /**
     * Generate hash code from CSI unit name and floating ordered set of CSI unit extension names.
     * 
     * @param name
     *            The name.
     * @param csiUnitExtensionNames
     *            A floating ordered set of CSI unit extension names.
     * @return Hash code for CSI unit name and  CSI unit extension names.
     */
    public static int hashCode(final String name, final NavigableSet<String> csiUnitExtensionNames) {
        // Static, so the same key can be computed from a CsiUnit without building an instance, as
        // UnitLookup does. Example: name "A" with no extensions gives 31 * (31 * 1 + 0) + 65 =
        // 1026. Adding extension "B" (hash 66) gives 31 * 97 + 65 = 3072.
        final int prime = 31;
        int result = 1;
        result = prime * result + (csiUnitExtensionNames == null ? 0 : csiUnitExtensionNames.hashCode());
        result = prime * result + (name == null ? 0 : name.hashCode());

        return result;
    }

}
