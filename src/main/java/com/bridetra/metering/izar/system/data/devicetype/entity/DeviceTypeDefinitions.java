/*
 * Wraps the list of DeviceTypeDefinition entries that forms the root XML element. Equality and
 * hash come from the list, so two wrappers match when they hold equal definitions in the same
 * order.
 */
package com.bridetra.metering.izar.system.data.devicetype.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = DeviceTypeDefinitions.ROOT_ELEMENT_NAME)
public final class DeviceTypeDefinitions {

    public static final String ROOT_ELEMENT_NAME = "deviceTypeDefinitions";

    /**
     * Inline means the entries sit directly under the root with no wrapping list element, and each
     * is tagged deviceTypeDefinition.
     */
    @ElementList(inline = true, entry = DeviceTypeDefinition.ROOT_ELEMENT_NAME)
    private List<DeviceTypeDefinition> deviceTypeDefinitions;

    public DeviceTypeDefinitions() {
        this.deviceTypeDefinitions = new ArrayList<>();
    }

    public void addDeviceTypeDefinition(DeviceTypeDefinition def) {
        this.deviceTypeDefinitions.add(def);
    }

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
        DeviceTypeDefinitions other = (DeviceTypeDefinitions) obj;
        return deviceTypeDefinitions.equals(other.deviceTypeDefinitions);
    }

    /**
     * Returns the internal list itself, so changes made through it change this object.
     */
    public List<DeviceTypeDefinition> getDeviceTypeDefinitions() {
        return deviceTypeDefinitions;
    }

    @Override
    public int hashCode() {
        return deviceTypeDefinitions.hashCode();
    }

    /**
     * Replaces the field with a fresh copy, so later changes to the argument do not reach this
     * object; null gives an empty list.
     */
    @Deprecated
    public void setDeviceTypeDefinitions(List<DeviceTypeDefinition> deviceTypeDefinitions) {
        List<DeviceTypeDefinition> newDeviceTypeDefinitions = new ArrayList<>();
        if (deviceTypeDefinitions != null) {
            newDeviceTypeDefinitions.addAll(deviceTypeDefinitions);
        }
        this.deviceTypeDefinitions = newDeviceTypeDefinitions;
    }

    /**
     * Clears and refills the existing list, so lists obtained earlier from
     * getDeviceTypeDefinitions show the new contents. Passing that same list leaves it empty,
     * because it is cleared before the copy.
     */
    public void setMediumDefinitions(final List<DeviceTypeDefinition> deviceTypeDefinitionList) {
        this.deviceTypeDefinitions.clear();
        if (deviceTypeDefinitionList != null) {
            this.deviceTypeDefinitions.addAll(deviceTypeDefinitionList);
        }
    }

}
