/*
 * Root of the device definitions XML document: a deviceDefinitions element whose manufacturer
 * children are read straight into a list, with no wrapping element. Equality and the hash come
 * from that list alone.
 */
package com.bridetra.metering.izar.system.data.device.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = DeviceDefinitions.ROOT_ELEMENT_NAME)
public final class DeviceDefinitions {

  public static final String ROOT_ELEMENT_NAME = "deviceDefinitions";
  /**
   * Starts as an empty list, so an instance built in code, such as the fallback from the loader,
   * has no manufacturers.
   */
  @ElementList(entry = "manufacturer", inline = true)
  @SuppressWarnings("PMD.ImmutableField")
  private List<Manufacturer> manufacturers = new ArrayList<Manufacturer>();

  public final void addManufacturer(final Manufacturer m) {
    manufacturers.add(m);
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
    final DeviceDefinitions other = (DeviceDefinitions) obj;
    if (manufacturers == null) {
      if (other.manufacturers != null) {
        return false;
      }
    } else if (!manufacturers.equals(other.manufacturers)) {
      return false;
    }
    return true;
  }

  /**
   * Returns the live list, so any change the caller makes shows in this object.
   */
  public final List<Manufacturer> getManufacturers() {
    return manufacturers;
  }

  @Override
  public final int hashCode() {
    return manufacturers.hashCode();
  }

  /**
   * Copies the given elements into a new list, and a null argument leaves an empty list, so later
   * changes to the caller's list are not seen here.
   */
  @Deprecated
  public final void setManufacturers(final List<Manufacturer> manufacturers1) {
    final List<Manufacturer> manufTmp = new ArrayList<Manufacturer>();
    if (manufacturers1 != null) {
      manufTmp.addAll(manufacturers1);
    }
    this.manufacturers = manufTmp;
  }

}
