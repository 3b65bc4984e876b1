package com.bridetra.metering.izar.system.data.unit.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

/**
 * This class represents the unit definition XML.
 */
public final class UnitDefinition {

    public static final String ROOT_ELEMENT_NAME = "unitDefinition";

    @Attribute
    private String normalizedUnit;

    /**
     * Declared without required = false, unlike the lists in TargetUnit and CsiUnit. Starts empty
     * and is never set to null by this class, which equals and hashCode rely on.
     */
    @ElementList(entry = "targetUnit", inline = true)
    private List<TargetUnit> targetUnits = new ArrayList<>();

    /**
     * Constructor.
     */
    public UnitDefinition() {
    }

    /**
     * Constructor with normalized unit.
     * 
     * @param normalizedUnit
     *            The normalized unit.
     */
    public UnitDefinition(final String normalizedUnit) {
        this.normalizedUnit = normalizedUnit;
    }

    /**
     * Add target unit to unit definition.
     * 
     * @param targetUnit
     *            The target unit.
     */
    public final void addTargetUnit(final TargetUnit targetUnit) {
        // Appends to the live list. Null is stored as is, and duplicates are kept.
        targetUnits.add(targetUnit);
    }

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

        final UnitDefinition other = (UnitDefinition) obj;
        if (normalizedUnit == null) {
            if (other.normalizedUnit != null) {
                return false;
            }
        } else if (!normalizedUnit.equals(other.normalizedUnit)) {
            return false;
        }

        return targetUnits.equals(other.targetUnits);
    }

    /**
     * Get the normalized unit.
     * 
     * @return The normalized unit.
     */
    public final String getNormalizedUnit() {
        return normalizedUnit;
    }

    /**
     * Get the list of target units.
     * 
     * @return The list of target units.
     */
    public final List<TargetUnit> getTargetUnits() {
        // Returns the live list, not a copy. UnitLookup keeps this same list as a map value, so
        // changes made through it show up there too.
        return targetUnits;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (normalizedUnit == null ? 0 : normalizedUnit.hashCode());
        result = prime * result + targetUnits.hashCode();

        return result;
    }

    /**
     * Set the normalized unit.
     * 
     * @param normalizedUnit
     *            The normalized unit.
     */
    public final void setNormalizedUnit(final String normalizedUnit) {
        this.normalizedUnit = normalizedUnit;
    }

    /**
     * Set the target units of the unit definition.
     * 
     * @param targetUnits
     *            The target units.
     */
    @Deprecated
    public final void setTargetUnits(final List<TargetUnit> targetUnits) {
        // Replaces the list with a copy, so a list obtained earlier from getTargetUnits no longer
        // reflects this definition. Null becomes an empty list.
        List<TargetUnit> temp = new ArrayList<>();
        if (targetUnits != null) {
            temp.addAll(targetUnits);
        }

        this.targetUnits = temp;
    }
}
