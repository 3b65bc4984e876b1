/*
 * Wraps the list of CiFieldMapping entries found inline under the ciFieldMappings element. Both
 * constructors and the setter leave a non-null list, which equality and hashing depend on, and
 * both copying paths turn null input into an empty list.
 */
package com.bridetra.metering.izar.system.data.alarm.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public final class CiFieldMappings {
    public static final String ROOT_ELEMENT_NAME = "ciFieldMappings";
    @ElementList(
            entry = "ciFieldMapping",
            inline = true
    )
    private List<CiFieldMapping> ciFieldMappings;

    public CiFieldMappings() {
        ciFieldMappings = new ArrayList<>();
    }

    public CiFieldMappings(final List<CiFieldMapping> mappings) {
        // Copies the given entries, so the caller's list stays independent of this object.
        ciFieldMappings = new ArrayList<>();
        if (mappings != null) {
            ciFieldMappings.addAll(mappings);
        }

    }

    public final void addCiFieldMapping(CiFieldMapping mapping) {
        ciFieldMappings.add(mapping);
    }

    public final List<CiFieldMapping> getCiFieldMappings() {
        // Returns the live list; AlarmIndex iterates it directly.
        return ciFieldMappings;
    }

    @Override
    public final int hashCode() {
        return ciFieldMappings.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            CiFieldMappings other = (CiFieldMappings)obj;
            // Order-sensitive: the same mappings in another order are not equal.
            return ciFieldMappings.equals(other.ciFieldMappings);
        }
    }

    @Deprecated
    public final void setCiFieldMappings(List<CiFieldMapping> mappings) {
        List<CiFieldMapping> newCiFieldMappings = new ArrayList<>();
        if (mappings != null) {
            newCiFieldMappings.addAll(mappings);
        }

        this.ciFieldMappings = newCiFieldMappings;
    }
}
