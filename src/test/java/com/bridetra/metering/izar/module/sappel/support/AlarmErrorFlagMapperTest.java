package com.bridetra.metering.izar.module.sappel.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridetra.metering.izar.module.frame.MBusRadioFrameDesc;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumErrorFlag;

import java.util.EnumSet;

import org.junit.Test;

public class AlarmErrorFlagMapperTest {

    private static MBusRadioFrameDesc frame(int version, String errorFlagBytes) {
        MBusRadioFrameDesc desc = new MBusRadioFrameDesc();
        desc.setVersion(version);
        desc.setErrorFlagBytes(errorFlagBytes);
        return desc;
    }

    @Test
    public void priosErrorFlagBytesGiveTheirFlags() {
        assertEquals(EnumSet.of(EnumErrorFlag.BLOCKED, EnumErrorFlag.UNDERFLOW), frame(0, "2040").getErrorFlags());
        assertEquals(EnumSet.of(EnumErrorFlag.LEAKAGE_HIST, EnumErrorFlag.MANIPULATION),
                frame(0x78, "4002").getErrorFlags());
    }

    @Test
    public void unknownGenerationGivesNoFlags() {
        assertTrue(frame(0x01, "2040").getErrorFlags().isEmpty());
    }
}
