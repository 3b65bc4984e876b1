/*
 * Checks that MBusRadioFrameDesc.getErrorFlags turns the error flag bytes into EnumErrorFlag
 * values, chosen by manufacturer and version. A known device chooses the mapping; otherwise the
 * version alone can choose one, and an unknown pair gives an empty set.
 */
package com.bridetra.metering.izar.module.sappel.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridetra.metering.izar.module.frame.MBusRadioFrameDesc;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumErrorFlag;
import com.bridetra.metering.izar.module.readout.impl.mbus.frame.TelegramParserTest;

import java.util.EnumSet;

import org.junit.Test;

public class AlarmErrorFlagMapperTest {

    /**
     * Sets only the three fields that the flag mapping reads.
     */
    private static MBusRadioFrameDesc frame(String manufacturer, int version, String errorFlagBytes) {
        MBusRadioFrameDesc desc = new MBusRadioFrameDesc();
        desc.setManufacturer(manufacturer);
        desc.setVersion(version);
        desc.setErrorFlagBytes(errorFlagBytes);
        return desc;
    }

    @Test
    public void theDeviceOfManufacturerAndGenerationGivesTheAlarmType() throws Exception {
        // OMS telegram of a KAM water meter, version 00, status byte 04 (power low): no alarm definition for KAM
        MBusRadioFrameDesc kam = (MBusRadioFrameDesc) TelegramParserTest.parse(
                "28442D2C7856341200077A2A040000041339300000046D1E2A1135441310270000426C013101FD1700", true, null)
                .getFrameDescription();
        assertEquals("KAM", kam.getManufacturer());
        assertEquals(0, kam.getVersion());
        assertTrue(kam.getErrorFlags().isEmpty());
        // DME with version 0x78 is a known device key (DataRegistryTest finds DIEHL_PRIOS_78), and
        // "0080" maps to BACKFLOW alone.
        assertEquals(EnumSet.of(EnumErrorFlag.BACKFLOW), frame("DME", 0x78, "0080").getErrorFlags());
    }

    @Test
    public void withoutADeviceTheGenerationAloneGivesTheAlarmType() {
        // With an unknown manufacturer, version 0x78 still maps "4002" to two flags, while version
        // 0x01 maps "2040" to none.
        assertEquals(EnumSet.of(EnumErrorFlag.LEAKAGE_HIST, EnumErrorFlag.MANIPULATION),
                frame("XYZ", 0x78, "4002").getErrorFlags());
        assertTrue(frame("XYZ", 0x01, "2040").getErrorFlags().isEmpty());
    }
}
