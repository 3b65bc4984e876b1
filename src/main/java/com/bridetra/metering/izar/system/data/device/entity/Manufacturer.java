/*
 * Maps one manufacturer element: a required code attribute, an optional name and its device
 * children, read inline into a list of DeviceDefinition. Equality and the hash combine the code,
 * the name and the device list, so two manufacturers are equal only when they hold equal devices
 * in the same order.
 */
package com.bridetra.metering.izar.system.data.device.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public final class Manufacturer {

  /**
   * Matches the entry name that DeviceDefinitions uses for its manufacturer list.
   */
  public static final String ROOT_ELEMENT_NAME = "manufacturer";
  /**
   * code of manufacturer
   */
  @Attribute(name = "code")
  private String code;
  /**
   * name of manufacturer
   */
  @Attribute(name = "name", required = false)
  private String name;
  /**
   * list of devices
   */
  @ElementList(entry = "device", inline = true)
  private List<DeviceDefinition> devices = new ArrayList<DeviceDefinition>();

  public final void addDeviceDefinition(final DeviceDefinition d) {
    devices.add(d);
  }

  /**
   * @return the code
   */
  public final String getCode() {
    // Returns the code as written in the XML; the device index uppercases a copy for its own keys
    // but leaves this field unchanged.
    return code;
  }

  /**
   * @param code1 the code to set
   */
  public final void setCode(final String code1) {
    this.code = code1;
  }

  /**
   * @return the devices
   */
  public final List<DeviceDefinition> getDevices() {
    // Returns the live list, which the mapping or addDeviceDefinition fills; it is not a copy.
    return devices;
  }

  /**
   * @return the name
   */
  public final String getName() {
    return name;
  }

  /**
   * @param name1 the name to set
   */
  public final void setName(final String name1) {
    this.name = name1;
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + (code == null ? 0 : code.hashCode());
    result = prime * result + (devices == null ? 0 : devices.hashCode());
    result = prime * result + (name == null ? 0 : name.hashCode());
    return result;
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
    final Manufacturer other = (Manufacturer) obj;
    if (code == null) {
      if (other.code != null) {
        return false;
      }
    } else if (!code.equals(other.code)) {
      return false;
    }
    if (devices == null) {
      if (other.devices != null) {
        return false;
      }
    } else if (!devices.equals(other.devices)) {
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
   * Replaces the list with a copy of the argument, or with an empty list if the argument is null.
   */
  @Deprecated
  public final void setDevices(final List<DeviceDefinition> devices1) {
    final List<DeviceDefinition> tmpDevices = new ArrayList<>();
    if (devices1 != null) {
      tmpDevices.addAll(devices1);
    }
    this.devices = tmpDevices;
  }
}
