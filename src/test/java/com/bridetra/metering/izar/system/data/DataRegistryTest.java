package com.bridetra.metering.izar.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bridetra.metering.izar.system.data.devicetype.loader.DeviceTypeDefinitionsLoader;
import com.bridetra.metering.izar.system.data.dictionary.entity.Entry;
import com.bridetra.metering.izar.system.data.dictionary.entity.EntryType;
import com.bridetra.metering.izar.system.data.dictionary.entity.EnumDictionaryKey;
import com.bridetra.metering.izar.system.data.registry.DataRegistry;
import com.bridetra.metering.izar.system.data.unit.lookup.UnitDefinitionsLoader;

import org.junit.Test;

public class DataRegistryTest {

    @Test
    public void deviceKeyByManufacturerAndVersion() {
        assertEquals("KAMSTRUP_OMS_01", DataRegistry.instance.findDeviceKey("KAM", 0x01));
        assertEquals("DIEHL_PRIOS_78", DataRegistry.instance.findDeviceKey("dme", 0x78));
        assertNull(DataRegistry.instance.findDeviceKey("KAM", 0x33));
        assertNull(DataRegistry.instance.findDeviceKey("XYZ", 0x01));
    }

    @Test
    public void dictionaryEntryByI18nKey() {
        Entry entry = EnumDictionaryKey.VALUES_VOLUME_MAIN.getDicEntry();

        assertEquals("values.volume.main", entry.getName());
        assertEquals(EntryType.SEMANTIC, entry.getEntryType());
        assertEquals("volume.main", entry.getSemanticId());
        assertEquals("VOLUME", entry.getCsiMappings().get(0).getName());
        assertNull(EnumDictionaryKey.TOUR_NAME.getDicEntry());
    }

    @Test
    public void everyShippedFileLoads() {
        assertFalse(DeviceTypeDefinitionsLoader.load().getDeviceTypeDefinitions().isEmpty());
        assertFalse(UnitDefinitionsLoader.load().getUnitDefinitions().isEmpty());
    }
}
