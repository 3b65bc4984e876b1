/*
 * Wired M-Bus frame description that adds a primary address byte; toString prints it as a signed
 * decimal, so (byte) 0xFE shows as -2, before the inherited fields.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame;

public abstract class AbstractFrameDescMBusWired extends AbstractFrameDescMBus {

    private byte primaryAddress;
    
    public byte getPrimaryAddress() {
        return primaryAddress;
    }

    public void setPrimaryAddress(byte primaryAddress) {
        this.primaryAddress = primaryAddress;
    }
    
    @Override
    public String toString() {
        return "{ type=FrameDescMBusWired" 
                + ", primaryAddress="+primaryAddress
                + ", " + super.toString() + " }";
    }
}
