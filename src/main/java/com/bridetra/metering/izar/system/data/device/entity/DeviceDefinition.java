/*
 * Holds one device entry mapped from XML attributes: a required device key and alarm type, plus an
 * optional generation, due date offset, supplier code and subcode. Equality and hashing use all
 * six fields, while ordering uses only the device key and ignores case.
 */
package com.bridetra.metering.izar.system.data.device.entity;

import org.simpleframework.xml.Attribute;

public final class DeviceDefinition implements Comparable<DeviceDefinition> {

  /**
   * the device key, ex EXTERNAL_SPDE_DEVICE
   */
  @Attribute(name = "deviceKey")
  private String deviceKey;
  /**
   * the generation, may be null
   */
  @Attribute(name = "generation", required = false)
  private String generation;
  /**
   * Required attribute, so a device element without alarmType cannot be read.
   */
  @Attribute(name = "alarmType")
  private String alarmtype;

  /**
   * Kept as a Long rather than a long, so a missing attribute stays null and is not confused with
   * an offset of zero.
   */
  @Attribute(name = "dueDateOffset", required = false)
  private Long dueDateOffset;

  @Attribute(name = "supplier_code", required = false)
  private String supplierCode;

  @Attribute(name = "subcode", required = false)
  private String subCode;

  /**
   * Gives an instance whose fields are all null; the device index builds its two fixed definitions
   * this way and then sets only the key.
   */
  public DeviceDefinition() {

  }

  /**
   * Sets only the key, the generation and the alarm type; the due date offset, supplier code and
   * subcode stay null.
   */
  public DeviceDefinition(final String deviceKey1, final String generation1, final String alarmType) {
    deviceKey = deviceKey1;
    generation = generation1;
    alarmtype = alarmType;
  }

  /**
   * @return the deviceKey
   */
  public final String getDeviceKey() {
    return deviceKey;
  }

  /**
   * @param deviceKey1 the deviceKey to set
   */
  public final void setDeviceKey(final String deviceKey1) {
    deviceKey = deviceKey1;
  }

  /**
   * @return the generation
   */
  public final String getGeneration() {
    return generation;
  }

  /**
   * @param generation1 the generation to set
   */
  public final void setGeneration(final String generation1) {
    generation = generation1;
  }

  /**
   * @return the alarmtye
   */
  public final String getAlarmtype() {
    return alarmtype;
  }

  /**
   * @param alarmtye the alarmtye to set
   */
  public final void setAlarmtype(final String alarmtye) {
    alarmtype = alarmtye;
  }

  public final Long getDueDateOffset() {
    return dueDateOffset;
  }

  public final void setDueDateOffset(final Long dueDateOffset1) {
    dueDateOffset = dueDateOffset1;
  }

  public final String getSupplierCode() {
    return supplierCode;
  }

  public final void setSupplierCode(final String supplierCode1) {
    supplierCode = supplierCode1;
  }

  public final String getSubCode() {
    return subCode;
  }

  public final void setSubCode(final String subCode1) {
    subCode = subCode1;
  }

  /**
   * Combines all six fields with the 31-multiplier pattern and counts null as 0; since every field
   * has a setter, the hash changes after any set call, for instance when the index uppercases the
   * key.
   */
  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (alarmtype == null ? 0 : alarmtype.hashCode());
    result = prime * result + (deviceKey == null ? 0 : deviceKey.hashCode());
    result = prime * result + (dueDateOffset == null ? 0 : dueDateOffset.hashCode());
    result = prime * result + (generation == null ? 0 : generation.hashCode());
    result = prime * result + (subCode == null ? 0 : subCode.hashCode());
    result = prime * result + (supplierCode == null ? 0 : supplierCode.hashCode());
    return result;
  }

  /**
   * Two definitions are equal only when each of the six fields matches, with null matching only
   * null; the key comparison here is case-sensitive.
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
    final DeviceDefinition other = (DeviceDefinition) obj;
    if (alarmtype == null) {
      if (other.alarmtype != null) {
        return false;
      }
    } else if (!alarmtype.equals(other.alarmtype)) {
      return false;
    }
    if (deviceKey == null) {
      if (other.deviceKey != null) {
        return false;
      }
    } else if (!deviceKey.equals(other.deviceKey)) {
      return false;
    }
    if (dueDateOffset == null) {
      if (other.dueDateOffset != null) {
        return false;
      }
    } else if (!dueDateOffset.equals(other.dueDateOffset)) {
      return false;
    }
    if (generation == null) {
      if (other.generation != null) {
        return false;
      }
    } else if (!generation.equals(other.generation)) {
      return false;
    }
    if (subCode == null) {
      if (other.subCode != null) {
        return false;
      }
    } else if (!subCode.equals(other.subCode)) {
      return false;
    }
    if (supplierCode == null) {
      if (other.supplierCode != null) {
        return false;
      }
    } else if (!supplierCode.equals(other.supplierCode)) {
      return false;
    }
    return true;
  }

  /**
   * Compares keys with compareToIgnoreCase, so the keys "abc" and "ABC" compare as 0 although
   * equals treats them as different; a null key on either side throws NullPointerException.
   */
  @Override
  public final int compareTo(final DeviceDefinition o) {
    return this.getDeviceKey().compareToIgnoreCase(o.getDeviceKey());
  }
}
