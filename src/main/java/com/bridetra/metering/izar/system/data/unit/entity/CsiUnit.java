package com.bridetra.metering.izar.system.data.unit.entity;

import java.util.NavigableSet;
import java.util.TreeSet;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

/**
 * This class represents the CSIUnit element of the unit definition XML.
 */
public final class CsiUnit {

    @Attribute(name = "name")
    private String name;

    /**
     * The default and name-only constructors leave this null. The setter always stores a non-null
     * set.
     */
    @ElementList(entry = "csiUnitExtension", inline = true, required = false)
    private NavigableSet<CsiUnitExtension> csiUnitExtensions;

    /**
     * Default constructor.
     */
    public CsiUnit() {
    }

    /**
     * Constructor.
     * 
     * @param name
     *            The name.
     */
    public CsiUnit(final String name) {
        this.name = name;
    }

    /**
     * Constructor with name and the CSI unit extensions as ordered set.
     * 
     * @param name
     *            The name.
     * @param csiUnitExtensions
     *            Ordered set of CSI unit extensions.
     */
    public CsiUnit(final String name, final NavigableSet<CsiUnitExtension> csiUnitExtensions) {
        this.name = name;
        setCsiUnitExtensions(csiUnitExtensions);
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

        final CsiUnit other = (CsiUnit) obj;
        // A null set and an empty set are not equal here. A unit from the name-only constructor
        // therefore differs from one given null or an empty set through the setter.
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
     * Get ordered set of CSI unit extensions.
     * 
     * @return Ordered set of CSI unit extensions.
     */
    public final NavigableSet<CsiUnitExtension> getCsiUnitExtensions() {
        return csiUnitExtensions;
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
        final int prime = 31;
        int result = 1;
        // Each extension hashes as its name does, and a set hashes as the sum of its elements.
        // This therefore matches CsiUnitWithTargetUnit.hashCode for the same name and extension
        // names.
        result = prime * result + (csiUnitExtensions == null ? 0 : csiUnitExtensions.hashCode());
        result = prime * result + (name == null ? 0 : name.hashCode());

        return result;
    }

    /**
     * Set ordered set of CSI unit extensions.
     * 
     * @param csiUnitExtensions
     *            Ordered set of CSI unit extensions.
     */
    public final void setCsiUnitExtensions(final NavigableSet<CsiUnitExtension> csiUnitExtensions) {
        // Copies into a new TreeSet, so later changes to the caller's set do not reach this unit,
        // and null becomes an empty set. Ordering follows CsiUnitExtension.compareTo: extensions
        // with the same name collapse into one, and an extension with a null name throws
        // NullPointerException.
        NavigableSet<CsiUnitExtension> temp = new TreeSet<>();
        if (csiUnitExtensions != null) {
            temp.addAll(csiUnitExtensions);
        }

        this.csiUnitExtensions = temp;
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
