package com.bridetra.metering.izar.system.data.devicetype.entity;

import com.bridetra.metering.izar.module.unit.api.AdvUnits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.measure.Unit;
import javax.measure.quantity.Dimensionless;
import javax.measure.quantity.Energy;
import javax.measure.quantity.Pressure;
import javax.measure.quantity.Temperature;
import javax.measure.quantity.Volume;

import tec.units.ri.unit.MetricPrefix;
import tec.units.ri.unit.Units;

/**
 * This class give you an abstraction of the mbus device type utilities mapping between semantic identifier, known
 * tag_id_str's and java.unit.classes
 * 
 *
 */
public final class MBusDeviceTypeUtility {

    /**
     * Eager singleton. All maps are filled once in the private constructor, and no method changes
     * them afterwards.
     */
    public static final MBusDeviceTypeUtility INSTANCE = new MBusDeviceTypeUtility();

    private final Map<String, Class<?>> semantic_id_to_clazz;

    private final Map<Class<?>, String> clazz_to_semantic_id;

    private final Map<String, List<Unit<?>>> semantic_id_to_units;

    private final Map<String, Unit<?>> semantic_id_to_csi_units;

    private final Map<Class<?>, List<Unit<?>>> clazz_to_units;

    private MBusDeviceTypeUtility() {
        this.semantic_id_to_clazz = new HashMap<>();
        this.clazz_to_semantic_id = new HashMap<>();
        this.semantic_id_to_units = new HashMap<>();
        this.semantic_id_to_csi_units = new HashMap<>();
        this.clazz_to_units = new HashMap<>();

        // Each unit list is one instance shared between semantic_id_to_units and clazz_to_units,
        // and also between volume.main and volume.main.vb. Changing a returned list changes it for
        // every key that shares it.
        List<Unit<?>> listOfUnits;

        // Energy Units
        listOfUnits = new ArrayList<>();
        listOfUnits.add(AdvUnits.BTU);
        listOfUnits.add(MetricPrefix.KILO(AdvUnits.BTU));
        listOfUnits.add(Units.JOULE);
        listOfUnits.add(MetricPrefix.KILO(Units.JOULE));
        listOfUnits.add(MetricPrefix.MEGA(Units.JOULE));
        listOfUnits.add(MetricPrefix.GIGA(Units.JOULE));
        listOfUnits.add(AdvUnits.CALORIE);
        listOfUnits.add(MetricPrefix.KILO(AdvUnits.CALORIE));
        listOfUnits.add(MetricPrefix.MEGA(AdvUnits.CALORIE));
        listOfUnits.add(MetricPrefix.GIGA(AdvUnits.CALORIE));
        listOfUnits.add(Units.WATT.multiply(Units.HOUR));
        listOfUnits.add(MetricPrefix.MILLI(Units.WATT.multiply(Units.HOUR)));
        listOfUnits.add(MetricPrefix.KILO(Units.WATT.multiply(Units.HOUR)));
        listOfUnits.add(MetricPrefix.MEGA(Units.WATT.multiply(Units.HOUR)));
        semantic_id_to_units.put("energy.main", listOfUnits);
        clazz_to_units.put(Energy.class, listOfUnits);

        // Temperature
        listOfUnits = new ArrayList<>();
        listOfUnits.add(Units.CELSIUS);
        listOfUnits.add(MetricPrefix.MILLI(Units.CELSIUS));
        listOfUnits.add(AdvUnits.FAHRENHEIT);
        listOfUnits.add(MetricPrefix.MILLI(AdvUnits.FAHRENHEIT));
        semantic_id_to_units.put("temp", listOfUnits);
        clazz_to_units.put(Temperature.class, listOfUnits);

        // Pressure Units
        listOfUnits = new ArrayList<>();
        listOfUnits.add(AdvUnits.BAR);
        listOfUnits.add(MetricPrefix.MILLI(AdvUnits.BAR));
        listOfUnits.add(Units.PASCAL);
        listOfUnits.add(MetricPrefix.HECTO(Units.PASCAL));
        semantic_id_to_units.put("pressure", listOfUnits);
        clazz_to_units.put(Pressure.class, listOfUnits);

        // Volume Units
        listOfUnits = new ArrayList<>();
        listOfUnits.add(Units.CUBIC_METRE);
        listOfUnits.add(Units.LITRE);
        listOfUnits.add(MetricPrefix.MILLI(Units.LITRE));
        listOfUnits.add(AdvUnits.CUBIC_FEET);
        listOfUnits.add(AdvUnits.IMP_GALLON);
        listOfUnits.add(AdvUnits.US_GALLON);
        semantic_id_to_units.put("volume.main", listOfUnits);
        semantic_id_to_units.put("volume.main.vb", listOfUnits);
        clazz_to_units.put(Volume.class, listOfUnits);

        // dimensionless
        listOfUnits = new ArrayList<>();
        // A dimensionless tag maps to an empty list, not null. "tag_without_unit" has no class and
        // no CSI unit entry.
        semantic_id_to_units.put("tag_without_unit", listOfUnits);
        clazz_to_units.put(Dimensionless.class, listOfUnits);

        this.semantic_id_to_clazz.put("volume.main", Volume.class);
        this.semantic_id_to_clazz.put("volume.main.vb", Volume.class);
        this.semantic_id_to_clazz.put("pressure", Pressure.class);
        this.semantic_id_to_clazz.put("temp", Temperature.class);
        this.semantic_id_to_clazz.put("energy.main", Energy.class);
        // energy.hca has a class and a CSI unit but no unit list, so getListOfUnits("energy.hca")
        // returns null.
        this.semantic_id_to_clazz.put("energy.hca", Energy.class);

        // The put on the next line replaces this one, so Volume.class resolves to "volume.main".
        // Likewise, Energy.class resolves only to "energy.main", so mapping energy.hca to its
        // class and back gives energy.main.
        this.clazz_to_semantic_id.put(Volume.class, "volume.main.vb");
        this.clazz_to_semantic_id.put(Volume.class, "volume.main");
        this.clazz_to_semantic_id.put(Pressure.class, "pressure");
        this.clazz_to_semantic_id.put(Temperature.class, "temp");
        this.clazz_to_semantic_id.put(Energy.class, "energy.main");

        // CSI units per semantic id: litre rather than cubic metre for volume, and watt-hour for
        // both energy ids.
        this.semantic_id_to_csi_units.put("volume.main", Units.LITRE);
        this.semantic_id_to_csi_units.put("volume.main.vb", Units.LITRE);
        this.semantic_id_to_csi_units.put("pressure", Units.PASCAL);
        this.semantic_id_to_csi_units.put("temp", Units.CELSIUS);
        this.semantic_id_to_csi_units.put("energy.main", Units.WATT.multiply(Units.HOUR));
        this.semantic_id_to_csi_units.put("energy.hca", Units.WATT.multiply(Units.HOUR));
    }

    /**
     * Use this getClassFromSemanticId by TAG_ID_STR, tag_id_string`s like:<br>
     * volume.main<br>
     * volume.main.vb<br>
     * pressure<br>
     * temp<br>
     * energy.main
     * 
     * @param tagId The tag id should look like shown above.
     * @return The Class<?> of the tag id. Null will be returned if the tag id is unknown.
     */
    public Class<?> getClassFromSemanticId(String tagId) {
        // Returns null for an unknown or null tag id.
        return this.semantic_id_to_clazz.get(tagId);
    }

    /**
     * 
     * @param tagId semantic id e.g. Temperature: temp, Pressure: pressure
     * @return csi unit e.g. Temperature: celsius, Pressure: pascal
     */
    public Unit<?> getCsiUnitFromSematicId(String tagId) {
        return this.semantic_id_to_csi_units.get(tagId);
    }

    /**
     * 
     * @param clazz javax.measure.quantity class e.g. Temperature, Dimensionless, Pressure
     * @return list of java.unit.units e.g. Temperature: Celsius, Fahrenheit Pressure: Bar, Pascal
     */
    public List<Unit<?>> getListOfUnits(Class<?> clazz) {
        // Dimensionless gives an empty list. A class with no entry gives null.
        return this.clazz_to_units.get(clazz);
    }

    /**
     * 
     * @param semanticId is semantic identifier of the field
     * @return list of java.unit.units e.g. Temperature: Celsius, Fahrenheit Pressure: Bar, Pascal
     */
    public List<Unit<?>> getListOfUnits(String semanticId) {
        return this.semantic_id_to_units.get(semanticId);
    }

    /**
     * Use this function by Class<?>, like:
     * <ul>
     * <li>Energy</li>
     * <li>Volume</li>
     * <li>..</li>
     * </ul>
     * 
     * @param clazz The quantity class.
     * @return The semantic id of the quantity class. Null will be returned if the class is unknown.
     */
    public String getSematicIdFromClass(Class<?> clazz) {
        return this.clazz_to_semantic_id.get(clazz);
    }

}
