/*
 * Checks that AdvUnits.DBM is named "dBm" and that BIT_TIME is compatible with seconds, so it can
 * be converted as a duration.
 */
package com.bridetra.metering.izar.module.unit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tec.units.ri.unit.Units;

public class AdvUnitsTest {

    @Test
    public void dbmNameAndBitTimeAsDuration() {
        assertEquals("dBm", AdvUnits.DBM.getName());
        assertTrue(AdvUnits.BIT_TIME.isCompatible(Units.SECOND));
    }
}
