/*
 * Creates one process-wide instance in a static initializer, which loads alarm, device type,
 * device, unit and dictionary definitions and builds DataServices from them. findDeviceKey then
 * maps a manufacturer and a numeric version to a device key through the device index held by those
 * services. Because loading happens during class initialisation, an unchecked exception from any
 * loader makes the class fail to initialise.
 */
package com.bridetra.metering.izar.system.data.registry;

import com.bridetra.metering.izar.system.data.DataServices;
import com.bridetra.metering.izar.system.data.alarm.entity.AlarmDefinitions;
import com.bridetra.metering.izar.system.data.alarm.loader.AlarmDefinitionsLoader;
import com.bridetra.metering.izar.system.data.device.index.DeviceDefinitionIndex;
import com.bridetra.metering.izar.system.data.device.index.DeviceDefinitionLoader;
import com.bridetra.metering.izar.system.data.device.entity.DeviceDefinition;
import com.bridetra.metering.izar.system.data.device.entity.DeviceDefinitions;
import com.bridetra.metering.izar.system.data.devicetype.entity.DeviceTypeDefinitions;
import com.bridetra.metering.izar.system.data.devicetype.loader.DeviceTypeDefinitionsLoader;
import com.bridetra.metering.izar.system.data.dictionary.loader.DictionaryLoader;
import com.bridetra.metering.izar.system.data.dictionary.entity.Dictionary;
import com.bridetra.metering.izar.system.data.unit.entity.UnitDefinitions;
import com.bridetra.metering.izar.system.data.unit.lookup.UnitDefinitionsLoader;

public final class DataRegistry {
    public static final DataRegistry instance;
    public final DataServices services;
    private final DeviceDefinitionIndex deviceLookup;

    private DataRegistry() {
        AlarmDefinitions alarmDefinitions = AlarmDefinitionsLoader.loadDefinitionsOrEmpty();
        DeviceTypeDefinitions deviceTypeDefinitions = DeviceTypeDefinitionsLoader.load();
        DeviceDefinitions deviceDefinitions = DeviceDefinitionLoader.loadOrDefault();
        UnitDefinitions unitDefinitions = UnitDefinitionsLoader.load();
        Dictionary dictionary = DictionaryLoader.loadDictionaryOrEmpty();
        this.services = new DataServices(alarmDefinitions, dictionary, unitDefinitions, deviceTypeDefinitions,
            deviceDefinitions);
        // The same index object as services.deviceLookup, cached for findDeviceKey.
        this.deviceLookup = services.deviceLookup;
    }

    public final String findDeviceKey(String manufacturer, int version) {
        // version as at least two hex digits
        String versionHex = Integer.toHexString(version);
        // Pads single-digit values only: 5 becomes "05", 0x1a stays "1a", 300 stays "12c", and a
        // negative version gives eight digits, such as "ffffffff" for -1.
        if (versionHex.length() < 2)
            versionHex = '0' + versionHex;
        DeviceDefinition definition = deviceLookup.findDefinition(manufacturer, versionHex);
        String deviceKey = null;
        if (definition != null) {
            deviceKey = definition.getDeviceKey();
        }
        // Null when no definition matches the manufacturer and version.
        return deviceKey;
    }

    static {
        // Runs once, when the class is first initialised, which the JVM performs on a single
        // thread.
        instance = new DataRegistry();
    }
}
