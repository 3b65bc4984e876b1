package com.bridetra.metering.izar.module.sappel.support;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumErrorFlag;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBus;
import com.bridetra.metering.izar.system.data.alarm.entity.Alarm;
import com.bridetra.metering.izar.system.data.alarm.entity.AlarmDefinition;
import com.bridetra.metering.izar.system.data.alarm.entity.CiFieldMapping;
import com.bridetra.metering.izar.system.data.alarm.loader.AlarmIndex;
import com.bridetra.metering.izar.system.data.device.entity.DeviceDefinition;
import com.bridetra.metering.izar.system.data.registry.DataRegistry;

import java.util.EnumSet;
import java.util.Set;

/**
 * Maps the error flag bytes of a frame to {@link EnumErrorFlag}s through the alarm definitions: the device of the
 * frame's manufacturer and generation (version) gives the alarm type, else the generation alone; each alarm of that
 * type gives a bit code and the name of its flag.
 */
public final class AlarmErrorFlagMapper {

    private AlarmErrorFlagMapper() {}

    /**
     * @param frameDesc the frame description with its version and error flag bytes (hex)
     * @return the error flags set, empty if the device or generation has no alarm definition
     */
    public static Set<EnumErrorFlag> getErrorFlags(AbstractFrameDescMBus frameDesc) {
        final Set<EnumErrorFlag> errorFlags = EnumSet.noneOf(EnumErrorFlag.class);
        final AlarmIndex alarmIndex = DataRegistry.instance.services.alarmIndex;
        final DeviceDefinition device = alarmIndex.deviceLookup.findDefinition(frameDesc.getManufacturer(),
                HexString.getString(frameDesc.getVersion()));
        final CiFieldMapping mapping = alarmIndex.ciFieldMappingsByGeneration.get(frameDesc.getVersion());
        if (device == null && mapping == null || frameDesc.getErrorFlagBytes() == null) {
            return errorFlags;
        }
        final AlarmDefinition definition = alarmIndex.alarmDefinitionsByType.get(
                device != null ? device.getAlarmtype() : mapping.getAlarmType());
        if (definition != null) {
            final int bits = Integer.parseInt(frameDesc.getErrorFlagBytes(), 16);
            for (Alarm alarm : definition.getAlarms()) {
                if ((bits & alarm.getCode()) != 0) {
                    errorFlags.add(EnumErrorFlag.valueOf(alarm.getNormAlarm()));
                }
            }
        }
        return errorFlags;
    }
}
