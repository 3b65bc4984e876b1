/*
 * Carries what a search reports about one found module as a mutable bean with only the default
 * constructor, so each of the four fields stays null until its setter runs.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.hw;

/**
 * Descriptor of a primary module (Bluetooth receiver or optical head) found by a search.
 */
public class PrimaryModule {

    private String address;
    private String name;
    private EnumPrimaryPhysicalLayer physicalLayer;
    private EnumPrimaryModuleType type;

    public final String getAddress() {
        return address;
    }

    /**
     * Stores the value as given, with no check; null and empty text are both accepted.
     */
    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final EnumPrimaryPhysicalLayer getPhysicalLayer() {
        return physicalLayer;
    }

    public final void setPhysicalLayer(EnumPrimaryPhysicalLayer physicalLayer) {
        this.physicalLayer = physicalLayer;
    }

    public final EnumPrimaryModuleType getType() {
        return type;
    }

    public final void setType(EnumPrimaryModuleType type) {
        this.type = type;
    }
}
