/*
 * Holds an XML-mapped CSI coordinate: an optional dimension name and extension, plus a tariff and
 * a function field. SemanticDictionary reads one from each dictionary entry and keeps it per
 * semantic id. Equality and the hash code depend on all four fields, and two null strings count as
 * equal.
 */
package com.bridetra.metering.izar.system.data.semantic.entity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class ReverseMapping {

    public static final String ROOT_NAME = "reverseMapping";

    /**
     * Optional attributes; when absent from the XML they stay null, and equals and hashCode handle
     * that case explicitly.
     */
    @Attribute(required=false)
    private String csiDimension;

    @Attribute(required=false)
    private String csiDimensionExtension;

    /**
     * Required attributes; an object made with the default constructor and no setter call holds 0
     * here.
     */
    @Attribute
    private int tariff;

    @Attribute
    private int functionField;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ReverseMapping other = (ReverseMapping) obj;
        if (csiDimension == null) {
            if (other.csiDimension != null) {
                return false;
            }
        } else if (!csiDimension.equals(other.csiDimension)) {
            return false;
        }
        if (csiDimensionExtension == null) {
            if (other.csiDimensionExtension != null) {
                return false;
            }
        } else if (!csiDimensionExtension.equals(other.csiDimensionExtension)) {
            return false;
        }
        if (functionField != other.functionField) {
            return false;
        }
        if (tariff != other.tariff) {
            return false;
        }
        return true;
    }

    public String getCsiDimension() {
        return csiDimension;
    }

    public String getCsiDimensionExtension() {
        return csiDimensionExtension;
    }

    public int getFunctionField() {
        return functionField;
    }

    public int getTariff() {
        return tariff;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((csiDimension == null) ? 0 : csiDimension.hashCode());
        result = prime * result + ((csiDimensionExtension == null) ? 0 : csiDimensionExtension.hashCode());
        result = prime * result + functionField;
        result = prime * result + tariff;
        return result;
    }

    public void setCsiDimension(String csiDimension) {
        this.csiDimension = csiDimension;
    }

    public void setCsiDimensionExtension(String csiDimensionExtension) {
        this.csiDimensionExtension = csiDimensionExtension;
    }

    public void setFunctionField(int functionField) {
        this.functionField = functionField;
    }

    public void setTariff(int tariff) {
        this.tariff = tariff;
    }
}
