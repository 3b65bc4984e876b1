package com.bridetra.metering.izar.system.data.unit.entity;

import org.simpleframework.xml.Attribute;

/**
 * This class represents the CSIUnit extension element of the unit definition XML.
 */
public final class CsiUnitExtension implements Comparable<CsiUnitExtension> {

    @Attribute(name = "name")
    private String name;

    /**
     * Default constructor.
     */
    public CsiUnitExtension() {
    }

    /**
     * Constructor.
     * 
     * @param name
     *            The name.
     */
    public CsiUnitExtension(final String name) {
        this.name = name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int compareTo(final CsiUnitExtension o) {
        // Natural String order by name, which agrees with equals for non-null names, so sorted
        // sets drop same-named duplicates. Throws NullPointerException when either name is null.
        return name.compareTo(o.name);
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

        final CsiUnitExtension other = (CsiUnitExtension) obj;
        if (name == null) {
            return other.name == null;
        }

        return name.equals(other.name);
    }

    /**
     * Get the name.
     * 
     * @return The name.
     */
    public final String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int hashCode() {
        // Equal to the name's own hash, or 0 for a null name, so a set of extensions hashes the
        // same as the set of their names.
        int ret = 0;
        if (name != null) {
            ret = name.hashCode();
        }
        return ret;
    }

    /**
     * Set name.
     * 
     * @param name
     *            Name.
     */
    public final void setName(final String name) {
        this.name = name;
    }

}
