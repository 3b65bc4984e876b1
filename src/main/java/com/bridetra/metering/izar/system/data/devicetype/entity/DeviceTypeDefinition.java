/*
 * Holds one device type entry that the Simple XML framework reads from attributes: an integer key,
 * a hex string, a normalized string, up to three optional tag type names and a Medium. The
 * framework or the setters fill the values, and equals and hashCode compare all seven fields, so a
 * definition can be used as a map key or set member.
 */
package com.bridetra.metering.izar.system.data.devicetype.entity;

import org.simpleframework.xml.Attribute;

/**
 * Simple definition for the device type
 * 
 */
public final class DeviceTypeDefinition {

    /**
     * DeviceTypeDefinitions uses this as the entry name of each list item, so one constant ties
     * the XML tag to both classes.
     */
    public static final String ROOT_ELEMENT_NAME = "deviceTypeDefinition";
    

    /**
     * Required attribute; DeviceTypeIndex skips any definition where it is null.
     */
    @Attribute(name = "key")
    private Integer key;

    @Attribute(name = "hexstring")
    private String hexString;

    @Attribute(name = "norm_string")
    private String normString;

    /**
     * The three tag type attributes are optional, so each stays null when the XML leaves it out.
     */
    @Attribute(name = "major_tag_type", required = false)
    private String majorTagType;

    @Attribute(name = "secondary_tag_type", required = false)
    private String secondaryTagType;

    @Attribute(name = "third_tag_type", required = false)
    private String thirdTagType;

    /**
     * Required attribute holding a Medium constant; DeviceTypeIndex groups definitions by it.
     */
    @Attribute(name = "medium")
    private Medium medium;

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public String getHexString() {
        return hexString;
    }

    public void setHexString(String hexString) {
        this.hexString = hexString;
    }

    public String getNormString() {
        return normString;
    }

    public void setNormString(String normString) {
        this.normString = normString;
    }

    public String getMajorTagType() {
        return majorTagType;
    }

    public void setMajorTagType(String majorTagType) {
        this.majorTagType = majorTagType;
    }

    public Medium getMedium() {
        return medium;
    }

    public void setMedium(Medium medium) {
        this.medium = medium;
    }

    public String getSecondaryTagType() {
        return secondaryTagType;
    }

    public void setSecondaryTagType(String secondaryTagType) {
        this.secondaryTagType = secondaryTagType;
    }

    public String getThirdTagType() {
        return thirdTagType;
    }

    public void setThirdTagType(String thirdTagType) {
        this.thirdTagType = thirdTagType;
    }

    @Override
    public int hashCode() {
        // Each field is folded into the running value by multiplying by 31, with 0 for null, so
        // instances that equals treats as equal give the same hash. Medium contributes its enum
        // identity hash, which can differ between JVM runs, so the result should not be stored.
        final int prime = 31;
        int result = 1;
        result = prime * result + (hexString == null ? 0 : hexString.hashCode());
        result = prime * result + (key == null ? 0 : key.hashCode());
        result = prime * result + (majorTagType == null ? 0 : majorTagType.hashCode());
        result = prime * result + (medium == null ? 0 : medium.hashCode());
        result = prime * result + (secondaryTagType == null ? 0 : secondaryTagType.hashCode());
        result = prime * result + (thirdTagType == null ? 0 : thirdTagType.hashCode());
        result = prime * result + (normString == null ? 0 : normString.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class is final, so an exact class match gives the same result as instanceof here.
        if (getClass() != obj.getClass()) {
            return false;
        }
        DeviceTypeDefinition other = (DeviceTypeDefinition) obj;
        // Each nullable field is compared null-safely: two nulls match, a null and a value do not,
        // and otherwise String or Integer equals decides.
        if (hexString == null) {
            if (other.hexString != null) {
                return false;
            }
        } else if (!hexString.equals(other.hexString)) {
            return false;
        }
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!key.equals(other.key)) {
            return false;
        }
        if (majorTagType == null) {
            if (other.majorTagType != null) {
                return false;
            }
        } else if (!majorTagType.equals(other.majorTagType)) {
            return false;
        }
        // Enum constants are singletons, so comparing references is enough and also handles null
        // on either side.
        if (medium != other.medium) {
            return false;
        }
        if (secondaryTagType == null) {
            if (other.secondaryTagType != null) {
                return false;
            }
        } else if (!secondaryTagType.equals(other.secondaryTagType)) {
            return false;
        }
        if (thirdTagType == null) {
            if (other.thirdTagType != null) {
                return false;
            }
        } else if (!thirdTagType.equals(other.thirdTagType)) {
            return false;
        }
        if (normString == null) {
            if (other.normString != null) {
                return false;
            }
        } else if (!normString.equals(other.normString)) {
            return false;
        }
        return true;
    }

}
