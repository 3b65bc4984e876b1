package com.bridetra.metering.izar.module.frame;

import com.bridetra.metering.izar.module.sappel.support.AlarmErrorFlagMapper;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumErrorFlag;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusWired;

import java.util.Set;

/**
 * Description of M-Bus wired frame after parsing.
 */
public final class MBusWiredFrameDesc extends AbstractFrameDescMBusWired {

    /** set of error flags. */
    private Set<EnumErrorFlag> errorFlags;

    /**
     * Set of bit indexes in data byte sequences indicating error conditions.
     *
     * @return error flags, computed on first access
     */
    @Override
    public final Set<EnumErrorFlag> getErrorFlags() {
        // Cached after the first call, so fields read by the mapper must be set before error flags
        // are first requested.
        if (this.errorFlags == null) {
            this.errorFlags = AlarmErrorFlagMapper.getErrorFlags(this);
        }

        return this.errorFlags;
    }
}
