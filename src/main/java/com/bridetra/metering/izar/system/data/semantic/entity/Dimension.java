/*
 * Describes one CSI dimension coordinate that a semantic maps to: a name, a tariff, a function
 * field, optional extension strings and optional extra info, read from and written to XML through
 * the Simple framework annotations. SemanticDefinitions and SemanticIndex walk these objects and
 * key their lookup maps by name, function field and tariff. They add one entry per extension
 * string, or a single entry when the list is empty. equals and hashCode cover all five fields,
 * while toString leaves out additionalInfo.
 */
package com.bridetra.metering.izar.system.data.semantic.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public final class Dimension {

    public static final String ROOT_NAME = "dimension";

    @Attribute
    private String name;

    @Attribute
    private int tariff;

    @Attribute
    private int functionField;

    /**
     * Starts empty and is replaced only by a copy, so equals, hashCode and the mapping builders
     * can call methods on it without a null check; the XML element may be absent.
     */
    @ElementList(name = "dimensionExtentions", entry = "extension", required = false)
    private List<String> dimensionExtentions = new ArrayList<String>();

    @Attribute(required = false)
    private String additionalInfo;

    public Dimension() {
    }

    /**
     * Copies the given extensions into this object's own list, so later changes to the caller's
     * list do not reach it; null leaves the list empty, and additionalInfo stays null.
     */
    public Dimension(String name, int tariff, int functionField, List<String> dimensionExtentions) {
        this.name = name;
        this.tariff = tariff;
        this.functionField = functionField;
        if (dimensionExtentions != null) {
            this.dimensionExtentions.addAll(dimensionExtentions);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Dimension other = (Dimension)obj;
        if (additionalInfo == null) {
            if (other.additionalInfo != null) {
                return false;
            }
        } else if (!additionalInfo.equals(other.additionalInfo)) {
            return false;
        }
        if (!dimensionExtentions.equals(other.dimensionExtentions)) {
            return false;
        }
        if (functionField != other.functionField) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        if (tariff != other.tariff) {
            return false;
        }
        return true;
    }

    public final String getAdditionalInfo() {
        return this.additionalInfo;
    }

    /**
     * Returns the live internal list: adding to it changes equality, the hash code and any
     * mappings built from it afterwards.
     */
    public final List<String> getDimensionExtentions() {
        return this.dimensionExtentions;
    }

    public final int getFunctionField() {
        return this.functionField;
    }

    public final String getName() {
        return this.name;
    }

    public final int getTariff() {
        return this.tariff;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((additionalInfo == null) ? 0 : additionalInfo.hashCode());
        result = prime * result + dimensionExtentions.hashCode();
        result = prime * result + functionField;
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + tariff;
        return result;
    }

    public final void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    @Deprecated
    public final void setDimensionExtentions(List<String> dimensionExtentions) {
        List<String> newDimensionExtentions = new ArrayList<String>();
        if (dimensionExtentions != null) {
            newDimensionExtentions.addAll(dimensionExtentions);
        }
        this.dimensionExtentions = newDimensionExtentions;
    }

    public final void setFunctionField(int functionField) {
        this.functionField = functionField;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setTariff(int tariff) {
        this.tariff = tariff;
    }

    @Override
    public final String toString() {
        final StringBuilder builder = new StringBuilder()
            .append("Dimension{")
            .append("name=")
                .append(this.name)
            .append(", tariff=")
                .append(this.tariff)
            .append(", functionField=")
                .append(this.functionField)
            .append(", ")
            .append("dimensionExtentions=")
                .append(dimensionExtentions)
            .append('}');
        return builder.toString();
    }
}
