/*
 * Radio variant of the M-Bus frame description: subclasses must supply CRC mode and frame format
 * storage, and toString wraps the inherited text in braces tagged FrameDescMBusRadio.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumCrcMode;
import com.bridetra.metering.izar.module.common.api.v1r0.EnumFrameFormat;

public abstract class AbstractFrameDescMBusRadio extends AbstractFrameDescMBus {

    public abstract void setCrc(EnumCrcMode crcMode);
    
    public abstract EnumCrcMode getCrc();
    
    public abstract void setFrameFormat(EnumFrameFormat frameFormat); 
    
    public abstract EnumFrameFormat getFrameFormat();
    
    public AbstractFrameDescMBusRadio() {
        super();
    }
    
    @Override
    public String toString() {
        return "{ type=FrameDescMBusRadio" + ", " + super.toString() + " }";
    }
}
