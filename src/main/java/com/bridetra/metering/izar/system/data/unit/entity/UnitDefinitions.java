package com.bridetra.metering.izar.system.data.unit.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * This class contains the unit definitions.
 */
@Root(name = "unitDefinitions")
public final class UnitDefinitions {

    public static final String ROOT_ELEMENT_NAME = "unitDefinitions";

    @ElementList(entry = "unitDefinition", inline = true)
    private List<UnitDefinition> unitDefinitions = new ArrayList<>();

    /**
     * Add the unit definition to the unit definitions.
     * 
     * @param unitDefinition
     *            The unit definition.
     */
    public final void addUnitDefinition(final UnitDefinition unitDefinition) {
        unitDefinitions.add(unitDefinition);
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

        final UnitDefinitions other = (UnitDefinitions) obj;
        return unitDefinitions.equals(other.unitDefinitions);
    }

    /**
     * Get the unit definitions.
     * 
     * @return The unit definitions.
     */
    public final List<UnitDefinition> getUnitDefinitions() {
        // Returns the live list, not a copy.
        return unitDefinitions;
    }

    @Override
    public final int hashCode() {
        return unitDefinitions.hashCode();
    }

    /**
     * Set the unit definitions.
     * 
     * @param unitDefinitions
     *            The unit definitions.
     */
    public final void setUnitDefinitions(final List<UnitDefinition> unitDefinitions) {
        if (this.unitDefinitions == null) {
            this.unitDefinitions = new ArrayList<>();
        }
        // Clears and refills the existing list rather than replacing it, so lists obtained earlier
        // from getUnitDefinitions see the new content. Passing that same list leaves this empty,
        // because the clear runs before the copy.
        this.unitDefinitions.clear();

        if (unitDefinitions != null) {
            this.unitDefinitions.addAll(unitDefinitions);
        }
    }
}
