/*
 * Read-only view of a frame's configuration field; AbstractFrameDescMBus reads its encryption
 * mode, and subclasses supply the block count, size and KDF values.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionMode;

public abstract class AbstractConfigField {

    public abstract EnumEncryptionMode getEncryptionMode();
    
    public abstract Integer getEncryptionBlockCount();
    
    public abstract Integer getSize();
    
    public abstract Integer getKdf();
    
}
