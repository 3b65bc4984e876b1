/*
 * Builds its lookup maps once, in the constructor, from loaded alarm definitions: definitions by
 * alarm type, CI field mappings by generation, normAlarm values by alarm name, and the set of
 * distinct normAlarm values. It also keeps the device index it is given.
 */
package com.bridetra.metering.izar.system.data.alarm.loader;

import com.bridetra.metering.izar.system.data.alarm.entity.Alarm;
import com.bridetra.metering.izar.system.data.alarm.entity.AlarmDefinition;
import com.bridetra.metering.izar.system.data.alarm.entity.AlarmDefinitions;
import com.bridetra.metering.izar.system.data.alarm.entity.CiFieldMapping;
import com.bridetra.metering.izar.system.data.device.index.DeviceDefinitionIndex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AlarmIndex {
    public final DeviceDefinitionIndex deviceLookup;
    public final Map<String, AlarmDefinition> alarmDefinitionsByType;
    public final Map<Integer, CiFieldMapping> ciFieldMappingsByGeneration;
    private final Map<String, String> normAlarmsByName;
    private final Set<String> normAlarms;

    public AlarmIndex(AlarmDefinitions alarmDefinitions, DeviceDefinitionIndex deviceLookup) {
        alarmDefinitionsByType = new HashMap<>();
        ciFieldMappingsByGeneration = new HashMap<>();
        normAlarmsByName = new HashMap<>();
        normAlarms = new HashSet<>();
        this.deviceLookup = deviceLookup;
        List<AlarmDefinition> definitions = alarmDefinitions.getAlarmDefinitions();

        for (AlarmDefinition definition : definitions) {
            // HashMap keeps the last value put for a repeated key, so a duplicated alarm type or
            // alarm name resolves to whichever entry comes later in the list; null keys are
            // accepted.
            alarmDefinitionsByType.put(definition.getAlarmType(), definition);
            for (Alarm alarm : definition.getAlarms()) {
                normAlarms.add(alarm.getNormAlarm());
                normAlarmsByName.put(alarm.getName(), alarm.getNormAlarm());
            }
        }

        // getCiFieldMappings() must not return null here, or construction throws
        // NullPointerException; a freshly constructed AlarmDefinitions supplies an empty one.
        for (CiFieldMapping mapping : alarmDefinitions.getCiFieldMappings().getCiFieldMappings()) {
            ciFieldMappingsByGeneration.put(mapping.getGeneration(), mapping);
        }

    }
}
