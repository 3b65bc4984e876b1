/*
 * Reads the device definitions XML from the default classpath location, either passing failures on
 * to the caller or replacing them with an empty result.
 */
package com.bridetra.metering.izar.system.data.device.index;

import com.bridetra.metering.izar.system.data.common.DefaultResourcePath;
import com.bridetra.metering.izar.system.data.common.XmlReader;
import com.bridetra.metering.izar.system.data.device.entity.DeviceDefinitions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * reads a manufacturer table
 *
 *
 */
public final class DeviceDefinitionLoader {

  private static final Logger logger = LoggerFactory.getLogger(DeviceDefinitionLoader.class);

  private DeviceDefinitionLoader() {
  }

  /**
   * Load the default configuration for the device definitions.
   */
  public static DeviceDefinitions load() throws IOException {
    // Try-with-resources closes the stream after reading; parse failures reach the caller as an
    // IOException from XmlReader.
    try (InputStream s = DeviceDefinitionLoader.class.getResourceAsStream(DefaultResourcePath.DEVICE_DEFINITIONS_DEFAULT_PATH .toString())) {
      return XmlReader.read(DeviceDefinitions.class, s);
    }
  }

  public static DeviceDefinitions loadOrDefault() {
    try {
      return DeviceDefinitionLoader.load();
    } catch (final Exception e) {
      logger.error(e.getMessage(), e);
      // returning empty definition
      return new DeviceDefinitions();
    }
  }
}
