/*
 * Holds the parse results of a wireless M-Bus frame: CRC mode and frame format start as UNKNOWN
 * and are replaced through their setters, while the error flag set is derived from this object by
 * AlarmErrorFlagMapper on first request and then cached.
 */
package com.bridetra.metering.izar.module.frame;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumCrcMode;
import com.bridetra.metering.izar.module.common.api.v1r0.EnumFrameFormat;
import com.bridetra.metering.izar.module.sappel.support.AlarmErrorFlagMapper;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumErrorFlag;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;

import java.util.Set;

/**
 * Description of M-Bus-Radio frame after parsing.
 */
public final class MBusRadioFrameDesc extends AbstractFrameDescMBusRadio {

    /** set of error flags. */
    private Set<EnumErrorFlag> errorFlags;

    /** Crc type. */
    private EnumCrcMode crcMode = EnumCrcMode.UNKNOWN;

    /** frame format type. */
    private EnumFrameFormat frameFormat = EnumFrameFormat.UNKNOWN;

    /**
     * {@inheritDoc}
     */
    @Override
    public final Set<EnumErrorFlag> getErrorFlags() {
        // The cached set is built once; later setCrc or setFrameFormat calls do not clear it, and
        // it is only rebuilt while the mapper keeps returning null.
        if (this.errorFlags == null) {
            this.errorFlags = AlarmErrorFlagMapper.getErrorFlags(this);
        }

        return this.errorFlags;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setCrc(EnumCrcMode crcMode) {
        this.crcMode = crcMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final EnumCrcMode getCrc() {
        return this.crcMode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setFrameFormat(EnumFrameFormat enumFrameFormat) {
        // No null check: a null argument replaces the UNKNOWN default, and getFrameFormat then
        // returns null.
        this.frameFormat = enumFrameFormat;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final EnumFrameFormat getFrameFormat() {
        return this.frameFormat;
    }

}
