/*
 * Defines one semantic value in XML form: its long id, short name, value class, optional
 * normalized unit and the CSI dimensions it maps to. SemanticDictionary builds these from
 * dictionary entries. SemanticDefinitions collects them to derive the short and long name maps,
 * the unit map and the dimension lookup tree. Equality and the hash code cover all five fields,
 * and the dimension list is compared element by element through Dimension.equals.
 */
package com.bridetra.metering.izar.system.data.semantic.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public final class SemanticDefinition {

    public static final String ROOT_NAME = "semanticDefinition";

    @Attribute
    private String semanticId;

    @Attribute
    private String shortName;

    /**
     * Required XML element list. The no-argument constructor leaves it null until XML parsing or
     * setCsiDimensions fills it, which is why equals, hashCode and SemanticDefinitions check it
     * for null.
     */
    @ElementList(name = "csiDimensions", entry = "dimension")
    private List<Dimension> csiDimensions;

    /**
     * Holds the class resolved through SemanticTypeRegistry when built from a dictionary entry; it
     * is null there if the entry's type name is not registered.
     */
    @Element
    private Class<?> type;

    /**
     * Optional; when null, the definition is left out of the semantic-to-unit map.
     */
    @Element(required = false)
    private String normalizedUnit;

    public SemanticDefinition() {
    }

    /**
     * Routes the dimensions through setCsiDimensions, so the caller's list is copied and a null
     * argument becomes an empty list.
     */
    public SemanticDefinition(String semanticId, String shortName, Class<?> type, List<Dimension> dimensions) {
        this.semanticId = semanticId;
        setCsiDimensions(dimensions);
        this.shortName = shortName;
        this.type = type;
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
        SemanticDefinition other = (SemanticDefinition)obj;
        if (csiDimensions == null) {
            if (other.csiDimensions != null) {
                return false;
            }
        } else if (!csiDimensions.equals(other.csiDimensions)) {
            return false;
        }
        if (normalizedUnit == null) {
            if (other.normalizedUnit != null) {
                return false;
            }
        } else if (!normalizedUnit.equals(other.normalizedUnit)) {
            return false;
        }
        if (this.semanticId == null) {
            if (other.semanticId != null) {
                return false;
            }
        } else if (!this.semanticId.equals(other.semanticId)) {
            return false;
        }
        if (this.shortName == null) {
            if (other.shortName != null) {
                return false;
            }
        } else if (!this.shortName.equals(other.shortName)) {
            return false;
        }
        if (this.type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!this.type.equals(other.type)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the live list, so edits through it change this definition's equality and the next
     * mapping build.
     */
    public final List<Dimension> getCsiDimensions() {
        return csiDimensions;
    }

    public final String getNormalizedUnit() {
        return normalizedUnit;
    }

    public final String getSemanticId() {
        return semanticId;
    }

    public final String getShortName() {
        return shortName;
    }

    public final Class<?> getType() {
        return type;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((csiDimensions == null) ? 0 : csiDimensions.hashCode());
        result = prime * result + ((normalizedUnit == null) ? 0 : normalizedUnit.hashCode());
        result = prime * result + ((semanticId == null) ? 0 : semanticId.hashCode());
        result = prime * result + ((shortName == null) ? 0 : shortName.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    /**
     * Always stores a new ArrayList; for example, passing a list of two dimensions and then
     * clearing that list still leaves both dimensions here.
     */
    public final void setCsiDimensions(List<Dimension> csiDimensions) {
        List<Dimension> newDimensions = new ArrayList<Dimension>();
        if (csiDimensions != null) {
            newDimensions.addAll(csiDimensions);
        }
        this.csiDimensions = newDimensions;
    }

    public final void setNormalizedUnit(String normalizedUnit) {
        this.normalizedUnit = normalizedUnit;
    }

    public final void setSemanticId(String semanticId) {
        this.semanticId = semanticId;
    }

    public final void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public final void setType(Class<?> type) {
        this.type = type;
    }
}
