/*
 * Builds lookup tables from loaded device definitions once, in the constructor, and then finds a
 * definition by manufacturer code and generation, with case ignored for both. The constructor also
 * uppercases each device key in place, so it changes the definitions passed in. A device with a
 * generation goes into the generation table; one without a generation but with a supplier code
 * goes into a supplier table keyed by supplier code and then by subcode.
 */
package com.bridetra.metering.izar.system.data.device.index;

import com.bridetra.metering.izar.system.data.device.entity.DeviceDefinition;
import com.bridetra.metering.izar.system.data.device.entity.DeviceDefinitions;
import com.bridetra.metering.izar.system.data.device.entity.Manufacturer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Read only index
 *
 * Indexed fields
 * <ul>
 * <li>Manufacturer device key manufacturer</li>
 * <li>Manufacturer -> generation : deviceType</li>
 * <li>Supplier : deviceType</li>
 * </ul>
 *
 */
public final class DeviceDefinitionIndex {

  /**
   * Maps each uppercased device key to its generation, which may be null; a later device with the
   * same key replaces the earlier entry.
   */
  private final Map<String, String> generationByKey;
  /**
   * Maps each uppercased device key to its manufacturer code, kept as written rather than
   * uppercased.
   */
  private final Map<String, String> manufacturerCodeByKey;
  private final Map<String, Map<String, DeviceDefinition>> generationIndex;
  private final DeviceDefinition izarRcDevice = new DeviceDefinition();
  private final DeviceDefinition externalSpdeDevice;
  private final Map<String, Map<String, DeviceDefinition>> supplierIndex;
  private final Map<String, String> manufacturerNames;

  public DeviceDefinitionIndex(final DeviceDefinitions definition) {
    izarRcDevice.setDeviceKey("IZAR_RC_RE");
    externalSpdeDevice = new DeviceDefinition();
    externalSpdeDevice.setDeviceKey("EXTERNAL_SPDE_DEVICE");

    generationByKey = new HashMap<String, String>();
    manufacturerCodeByKey = new HashMap<String, String>();
    generationIndex = new HashMap<String, Map<String, DeviceDefinition>>();
    supplierIndex = new HashMap<String, Map<String, DeviceDefinition>>();
    manufacturerNames = new HashMap<String, String>();

    for (final Manufacturer manufacturer : definition.getManufacturers()) {
      // A null code throws NullPointerException here; the XML mapping marks code as required.
      final String code = manufacturer.getCode().toUpperCase(Locale.ENGLISH);
      manufacturerNames.put(code, manufacturer.getName());
      for (final DeviceDefinition d : manufacturer.getDevices()) {
        d.setDeviceKey(d.getDeviceKey().toUpperCase(Locale.US));
        generationByKey.put(d.getDeviceKey(), d.getGeneration());
        manufacturerCodeByKey.put(d.getDeviceKey(), manufacturer.getCode());

        if (d.getGeneration() != null) {
          // Lets index the device
          Map<String, DeviceDefinition> definitionsByGeneration;
          if (!generationIndex.containsKey(code)) {
            definitionsByGeneration = new HashMap<String, DeviceDefinition>();
            generationIndex.put(code, definitionsByGeneration);
          }
          definitionsByGeneration = generationIndex.get(code);
          // Example: manufacturer code "abc" with generation "g2" is stored under "ABC" and then
          // "G2"; a later device with the same code and generation replaces it.
          definitionsByGeneration.put(d.getGeneration().toUpperCase(Locale.ENGLISH), d);
        }

        else if (d.getSupplierCode() != null) {
          Map<String, DeviceDefinition> definitionsBySubCode;
          final String supplierCode = d.getSupplierCode();
          if (!supplierIndex.containsKey(supplierCode)) {
            definitionsBySubCode = new HashMap<String, DeviceDefinition>();
            supplierIndex.put(supplierCode, definitionsBySubCode);
          }
          definitionsBySubCode = supplierIndex.get(supplierCode);
          // The subcode is optional, so a device without one is stored under a null key, which
          // HashMap accepts.
          definitionsBySubCode.put(d.getSubCode(), d);
        }
      }
    }
  }

  /**
   * @return device definition or null if not found
   */
  public final DeviceDefinition findDefinition(final String manufacturerCode, final String generation) {
    // Returns null when either argument is null or nothing matches; both are uppercased with the
    // English locale as in the constructor, so findDefinition("Abc", "g2") finds the "ABC"/"G2"
    // entry.
    DeviceDefinition ret = null;
    if (manufacturerCode != null && generation != null) {
      Map<String, DeviceDefinition> definitionsByGeneration;
      final String upperCode = manufacturerCode.toUpperCase(Locale.ENGLISH);
      definitionsByGeneration = generationIndex.get(upperCode);
      if (definitionsByGeneration != null) {
        ret = definitionsByGeneration.get(generation.toUpperCase(Locale.ENGLISH));
      }
    }
    return ret;
  }

}
