/*
 * Checks that RadioInterpret.INSTANCE cannot interpret a telegram without a licence: the call
 * fails with a ServiceConfigurationError whose cause is a LicenseException saying "No license".
 */
package com.bridetra.metering.izar.module.readout.text.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bridetra.metering.izar.license.core.LicenseException;

import java.util.ServiceConfigurationError;

import org.junit.Test;

public class RadioInterpretTest {

    @Test
    public void cannotStartWithoutLicence() {
        try {
            RadioInterpret.INSTANCE.interpret("28442D2C7856341201077A2A000000041339300000046D1E2A1135441310270000426C013101FD1700");
            fail();
        } catch (ServiceConfigurationError expected) {
            // The cause's class is compared exactly, so a subclass of LicenseException would fail
            // this assertion.
            assertEquals(LicenseException.class, expected.getCause().getClass());
            assertEquals("No license", expected.getCause().getMessage());
        }
    }
}
