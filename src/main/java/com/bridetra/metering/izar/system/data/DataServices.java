/*
 * Builds the lookup objects over the five loaded definition sets in one constructor and keeps them
 * together; only the device index and the alarm index are public, while the unit, device type and
 * semantic lookups are held privately. The alarm index is handed the device index, so the device
 * index must already exist when the alarm index is built.
 */
package com.bridetra.metering.izar.system.data;

import com.bridetra.metering.izar.system.data.alarm.entity.AlarmDefinitions;
import com.bridetra.metering.izar.system.data.alarm.loader.AlarmIndex;
import com.bridetra.metering.izar.system.data.device.index.DeviceDefinitionIndex;
import com.bridetra.metering.izar.system.data.device.entity.DeviceDefinitions;
import com.bridetra.metering.izar.system.data.devicetype.entity.DeviceTypeDefinitions;
import com.bridetra.metering.izar.system.data.devicetype.loader.DeviceTypeIndex;
import com.bridetra.metering.izar.system.data.dictionary.loader.DictionaryHolder;
import com.bridetra.metering.izar.system.data.dictionary.entity.Dictionary;
import com.bridetra.metering.izar.system.data.semantic.impl.SemanticDictionary;
import com.bridetra.metering.izar.system.data.unit.entity.UnitDefinitions;
import com.bridetra.metering.izar.system.data.unit.lookup.UnitLookup;

public final class DataServices {
    public final DeviceDefinitionIndex deviceLookup;
    private final DeviceTypeIndex deviceTypeIndex;
    public final AlarmIndex alarmIndex;
    private final UnitLookup unitIndex;
    private final SemanticDictionary semanticIndex;

    public DataServices(AlarmDefinitions alarmDefinitions,
        Dictionary dictionary,
        UnitDefinitions unitDefinitions,
        DeviceTypeDefinitions deviceTypeDefinitions,
        DeviceDefinitions deviceDefinitions) {
        this.unitIndex = new UnitLookup(unitDefinitions);
        this.semanticIndex = new SemanticDictionary(dictionary);
        // The created object is not stored, so this line has an effect only through whatever its
        // constructor does with the dictionary.
        new DictionaryHolder(dictionary);
        this.deviceTypeIndex = new DeviceTypeIndex(deviceTypeDefinitions);
        this.deviceLookup = new DeviceDefinitionIndex(deviceDefinitions);
        this.alarmIndex = new AlarmIndex(alarmDefinitions, deviceLookup);
    }
}
