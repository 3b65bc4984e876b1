/*
 * Fixed classpath locations of the default XML configuration files and of the i18n alarm
 * definitions; callers use a constant's toString to get its path.
 */
package com.bridetra.metering.izar.system.data.common;

public enum DefaultResourcePath {
	  DEVICE_DEFINITIONS_DEFAULT_PATH("/config/default/device_definitions.xml"),
	  ALARM_DEFINITIONS_DEFAULT_PATH("/config/default/alarm_definitions.xml"),
	  DEVICETYPE_DEFINITIONS_DEFAULT_PATH("/config/default/devicetype_definitions.xml"),
	  UNIT_DEFINITIONS_DEFAULT_PATH("/config/default/unit_definitions.xml"),
	  UNITTABLE_DEFAULT_PATH("/config/default/unittable.xml"),
	  DICTIONARY_DEFAULT_PATH("/config/default/dictionary.xml"),
	  SEMANTICS_DEFAULT_PATH("/config/default/semantics.xml"),
	  I18N_ALARM_DEF_PATH("/i18n/alarmDefinitions/alarmDefinitions");

  private final String path;

  private DefaultResourcePath(final String path1) {
    path = path1;
  }

  /**
   * Returns the stored path instead of the constant name, so a constant can be passed straight to
   * resource lookups.
   */
  @Override
  public final String toString() {
    return path;
  }

}
