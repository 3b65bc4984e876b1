/*
 * Tests the data registry and its loaders against the shipped definition files. It covers device
 * key lookup by manufacturer code and version, definition lookup that ignores case, dictionary
 * entries reached through EnumDictionaryKey, the semantic ids of the heat meter type, and that
 * each shipped file loads with content.
 */
package com.bridetra.metering.izar.system.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bridetra.metering.izar.system.data.device.entity.DeviceDefinition;
import com.bridetra.metering.izar.system.data.device.entity.DeviceDefinitions;
import com.bridetra.metering.izar.system.data.device.entity.Manufacturer;
import com.bridetra.metering.izar.system.data.device.index.DeviceDefinitionIndex;
import com.bridetra.metering.izar.system.data.devicetype.entity.DeviceTypeDefinition;
import com.bridetra.metering.izar.system.data.devicetype.entity.MBusDeviceTypeUtility;
import com.bridetra.metering.izar.system.data.devicetype.loader.DeviceTypeDefinitionsLoader;
import com.bridetra.metering.izar.system.data.dictionary.entity.Entry;
import com.bridetra.metering.izar.system.data.dictionary.entity.EntryType;
import com.bridetra.metering.izar.system.data.dictionary.entity.EnumDictionaryKey;
import com.bridetra.metering.izar.system.data.registry.DataRegistry;
import com.bridetra.metering.izar.system.data.unit.lookup.UnitDefinitionsLoader;

import javax.measure.quantity.Volume;

import org.junit.Test;

import tec.units.ri.unit.Units;

public class DataRegistryTest {

    @Test
    public void deviceKeyByManufacturerAndVersion() {
        // The version is passed as an int; the lower-case "dme" below still matches, and an
        // unknown version or manufacturer gives null rather than an exception.
        assertEquals("KAMSTRUP_OMS_01", DataRegistry.instance.findDeviceKey("KAM", 0x01));
        assertEquals("DIEHL_PRIOS_78", DataRegistry.instance.findDeviceKey("dme", 0x78));
        assertNull(DataRegistry.instance.findDeviceKey("KAM", 0x33));
        assertNull(DataRegistry.instance.findDeviceKey("XYZ", 0x01));
    }

    @Test
    public void definitionWithLowerCaseCodeAndGeneration() {
        Manufacturer manufacturer = new Manufacturer();
        manufacturer.setCode("Kam");
        // The code "Kam" and the generation "1b" are stored in mixed and lower case, yet "KAM" and
        // "1B" find them, so the index compares both without regard to case.
        manufacturer.addDeviceDefinition(new DeviceDefinition("KAMSTRUP_OMS_1B", "1b", "OMS"));
        DeviceDefinitions definitions = new DeviceDefinitions();
        definitions.addManufacturer(manufacturer);

        assertEquals("KAMSTRUP_OMS_1B", new DeviceDefinitionIndex(definitions).findDefinition("KAM", "1B").getDeviceKey());
    }

    @Test
    public void dictionaryEntryByI18nKey() {
        // The entry links the i18n name to its semantic id and its first CSI mapping.
        Entry entry = EnumDictionaryKey.VALUES_VOLUME_MAIN.getDicEntry();

        assertEquals("values.volume.main", entry.getName());
        assertEquals(EntryType.SEMANTIC, entry.getEntryType());
        assertEquals("volume.main", entry.getSemanticId());
        assertEquals("VOLUME", entry.getCsiMappings().get(0).getName());
        // A key without a dictionary entry yields null.
        assertNull(EnumDictionaryKey.TOUR_NAME.getDicEntry());
    }

    @Test
    public void historicAndAccumulatedKeysNameTheirQuantity() {
        // The H1 and H2 keys share one i18n key, so the history level is not part of it.
        assertEquals("values.volume.main.vb", EnumDictionaryKey.H1_VALUES_VOLUME_MAIN_VB.getI18NKey());
        assertEquals("values.volume.main.vm", EnumDictionaryKey.H1_VALUES_VOLUME_MAIN_VM.getI18NKey());
        assertEquals("values.volume.main.vb", EnumDictionaryKey.H2_VALUES_VOLUME_MAIN_VB.getI18NKey());
        assertEquals("values.volume.main.vm", EnumDictionaryKey.H2_VALUES_VOLUME_MAIN_VM.getI18NKey());

        // The positive and negative accumulated keys must share the main id of their base
        // quantity.
        String energy = EnumDictionaryKey.VALUES_ENERGY_MAIN.getSemanticStrImpl().getMainIdStr();
        String volume = EnumDictionaryKey.VALUES_VOLUME_MAIN.getSemanticStrImpl().getMainIdStr();
        assertEquals(energy, EnumDictionaryKey.VALUES_ENERGY_ACCPOS.getSemanticStrImpl().getMainIdStr());
        assertEquals(energy, EnumDictionaryKey.VALUES_ENERGY_ACCNEG.getSemanticStrImpl().getMainIdStr());
        assertEquals(volume, EnumDictionaryKey.VALUES_VOLUME_ACCPOS.getSemanticStrImpl().getMainIdStr());
        assertEquals(volume, EnumDictionaryKey.VALUES_VOLUME_ACCNEG.getSemanticStrImpl().getMainIdStr());
    }

    @Test
    public void semanticIdsOfTheHeatMeterType() {
        // the shipped device type 04: energy first, then volume
        DeviceTypeDefinition heat = DeviceTypeDefinitionsLoader.load().getDeviceTypeDefinitions().get(1);
        MBusDeviceTypeUtility types = MBusDeviceTypeUtility.INSTANCE;

        // Heat meters put energy first, in a unit compatible with the joule, and volume second.
        assertTrue(types.getCsiUnitFromSematicId(heat.getMajorTagType()).isCompatible(Units.JOULE));
        assertEquals(heat.getSecondaryTagType(), types.getSematicIdFromClass(Volume.class));
    }

    @Test
    public void everyShippedFileLoads() {
        // Both loaders must return a non-empty list, so a shipped file that loads empty fails
        // here.
        assertFalse(DeviceTypeDefinitionsLoader.load().getDeviceTypeDefinitions().isEmpty());
        assertFalse(UnitDefinitionsLoader.load().getUnitDefinitions().isEmpty());
    }
}
