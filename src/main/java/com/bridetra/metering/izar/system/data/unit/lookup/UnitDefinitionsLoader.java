/*
 * Reads the bundled unit-definitions XML from the classpath into a UnitDefinitions tree through
 * XmlReader; load never throws, and on any exception it logs the error and returns an empty
 * container.
 */
package com.bridetra.metering.izar.system.data.unit.lookup;

import com.bridetra.metering.izar.system.data.common.DefaultResourcePath;
import com.bridetra.metering.izar.system.data.common.XmlReader;
import com.bridetra.metering.izar.system.data.unit.entity.UnitDefinitions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.InputStream;

/**
 * This class loads unit definitions.
 */
public final class UnitDefinitionsLoader {

    private static final Logger LOG = LoggerFactory.getLogger(UnitDefinitionsLoader.class);

    private UnitDefinitionsLoader() {
    }

    private static UnitDefinitions loadResource() throws Exception {
        // Try-with-resources closes the stream once parsing ends, whether reading succeeds or
        // throws.
        try (final InputStream resourceAsStream = UnitDefinitionsLoader.class
                .getResourceAsStream(DefaultResourcePath.UNIT_DEFINITIONS_DEFAULT_PATH.toString())) {
            return XmlReader.read(UnitDefinitions.class, resourceAsStream);
        }
    }

    /**
     * Load unit definitions resource.
     * 
     * @return Unit definitions.
     */
    public static UnitDefinitions load() {
        try {
            return loadResource();
        } catch (final Exception exception) {
            LOG.error(exception.getMessage(), exception);

            // The fallback holds an empty list, so UnitLookup built from it simply has empty maps.
            return new UnitDefinitions();
        }
    }
}
