/*
 * Reads the bundled device type definitions from a classpath resource and turns any read or parse
 * failure into a logged error and an empty result.
 */
package com.bridetra.metering.izar.system.data.devicetype.loader;

import com.bridetra.metering.izar.system.data.common.DefaultResourcePath;
import com.bridetra.metering.izar.system.data.common.XmlReader;
import com.bridetra.metering.izar.system.data.devicetype.entity.DeviceTypeDefinitions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class loads the device type definitions from the default resource file.
 * 
 */
public final class DeviceTypeDefinitionsLoader {

    private static final Logger logger = LoggerFactory.getLogger(DeviceTypeDefinitionsLoader.class);

    private DeviceTypeDefinitionsLoader() {
        // hide constructor
    }

    /**
     * The try-with-resources block closes the resource stream whether parsing succeeds or throws.
     */
    private static DeviceTypeDefinitions readDefinitions() throws IOException {
        try (InputStream stream = DeviceTypeDefinitionsLoader.class
                .getResourceAsStream(DefaultResourcePath.DEVICETYPE_DEFINITIONS_DEFAULT_PATH.toString())) {
            return XmlReader.read(DeviceTypeDefinitions.class, stream);
        }
    }

    /**
     * Catches every Exception, not only IOException, so callers always get an object. On failure
     * its list is empty and it equals a fresh DeviceTypeDefinitions.
     */
    public static DeviceTypeDefinitions load() {
        try {
            return readDefinitions();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return new DeviceTypeDefinitions();
        }
    }

}
