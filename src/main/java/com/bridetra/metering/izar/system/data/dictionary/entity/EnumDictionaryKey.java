/*
 * Maps each dictionary field that device and readout data can carry to a key string, an optional
 * address or history context, and an optional M-Bus semantic descriptor wrapped in a
 * SemanticStrImpl. Each constant fixes these values once when the enum initializes; the getters
 * hand them out unchanged, and getDicEntry passes the key string to DictionaryLookup. The same key
 * string recurs under several constants, so code that must tell a billing-contact city from a
 * device-location city, or a current value from a historic one, has to compare constants or
 * contexts rather than keys. getMobileRelevantValues offers the constants as a fresh list, and
 * getFromCode finds one by case-insensitive name.
 */
package com.bridetra.metering.izar.system.data.dictionary.entity;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticStrImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.system.data.dictionary.loader.DictionaryLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants are listed in declaration order, which is the order of values() and of
 * getMobileRelevantValues; the constructor picked for each follows the static types of its
 * arguments, so a String second argument sets semanticId while an EnumDictionaryContext second
 * argument sets context.
 */
public enum EnumDictionaryKey {
	
	/**
	 * Billing-contact fields: every key here starts with contact. and appears word for word in the
	 * consumer-contact and location-contact groups (and partly in the device-location group), so
	 * only the ADDR_BILLINGCONTACT context tells them apart; none of them carries a semantic
	 * descriptor.
	 */
	DEVICE_LOCATION_BILLINGCONTACT_CITY("contact.city", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_CONTACTID("contact.contactId", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_COUNTRY("contact.country", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_EMAIL("contact.email", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_FAX("contact.fax", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_FIRSTNAME("contact.firstname", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_FLOOR("contact.floor", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_INFO("contact.info", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_LASTNAME("contact.lastname", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_MIDDLENAME("contact.middlename", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_MOBILEPHONE("contact.mobilephone", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_PHONE("contact.phone", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_POSTCODE("contact.postcode", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_ROOM("contact.room", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_STREET("contact.street", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_STREETNUMBER("contact.streetnumber", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	DEVICE_LOCATION_BILLINGCONTACT_TITLE("contact.title", EnumDictionaryContext.ADDR_BILLINGCONTACT),
	/**
	 * Device-location fields mix location.* keys with contact.* keys reused from the contact
	 * groups; for example DEVICE_LOCATION_CITY and DEVICE_LOCATION_BILLINGCONTACT_CITY both hold
	 * contact.city and differ only in context.
	 */
	DEVICE_LOCATION_BUILDING("location.building", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_CITY("contact.city", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_COUNTRY("contact.country", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_DIGICODE("location.digicode", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_FLOOR("contact.floor", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_INFO("contact.info", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_ALT("location.alt", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_AREA("location.area", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_LAT("location.lat", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_LNG("location.lng", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_PITNAME("location.pitname", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_PITNUMBER("location.pitnumber", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_POSTCODE("contact.postcode", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_ROOM("contact.room", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_STREET("contact.street", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	DEVICE_LOCATION_STREETNUMBER("contact.streetnumber", EnumDictionaryContext.ADDR_LOCATIONDEVICE),
	/**
	 * Consumer-contact fields repeat the seventeen billing-contact keys one for one under
	 * ADDR_CONSUMERCONTACT.
	 */
	DEVICE_LOCATION_CONSUMERCONTACT_CITY("contact.city", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_CONTACTID("contact.contactId", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_COUNTRY("contact.country", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_EMAIL("contact.email", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_FAX("contact.fax", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_FIRSTNAME("contact.firstname", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_FLOOR("contact.floor", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_INFO("contact.info", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_LASTNAME("contact.lastname", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_MIDDLENAME("contact.middlename", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_MOBILEPHONE("contact.mobilephone", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_PHONE("contact.phone", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_POSTCODE("contact.postcode", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_ROOM("contact.room", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_STREET("contact.street", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_STREETNUMBER("contact.streetnumber", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	DEVICE_LOCATION_CONSUMERCONTACT_TITLE("contact.title", EnumDictionaryContext.ADDR_CONSUMERCONTACT),
	/**
	 * Location-contact fields repeat the same seventeen keys again under ADDR_LOCATIONCONTACT.
	 */
	DEVICE_LOCATION_LOCATIONCONTACT_CITY("contact.city", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_CONTACTID("contact.contactId", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_COUNTRY("contact.country", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_EMAIL("contact.email", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_FAX("contact.fax", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_FIRSTNAME("contact.firstname", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_FLOOR("contact.floor", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_INFO("contact.info", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_LASTNAME("contact.lastname", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_MIDDLENAME("contact.middlename", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_MOBILEPHONE("contact.mobilephone", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_PHONE("contact.phone", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_POSTCODE("contact.postcode", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_ROOM("contact.room", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_STREET("contact.street", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_STREETNUMBER("contact.streetnumber", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	DEVICE_LOCATION_LOCATIONCONTACT_TITLE("contact.title", EnumDictionaryContext.ADDR_LOCATIONCONTACT),
	/**
	 * Plain device, event, meter and tour fields use the key-only constructor, so getContext,
	 * getSemanticId and getSemanticStrImpl all return null for them.
	 */
	DEVICE_DEVICEKEY("device.devicekey"),
	DEVICE_MANUFACTURER("device.manufacturer"),
	DEVICE_SERIALNO("device.serialNo"),
	DEVICE_TYPE("device.type"),
	DEVICE_VERSION("device.version"),
	EVENT_RECEPTION_ALT("event.reception.alt"),
	EVENT_RECEPTION_LAT("event.reception.lat"),
	EVENT_RECEPTION_LNG("event.reception.lng"),
	IS_DONE("is.done"),
	METERDEVICE_DINADDRESS("meterDevice.dinAddress"),
	METERDEVICE_MEDIUM("meterDevice.medium"),
	METERDEVICE_METERNUMBER("meterDevice.meterNumber"),
	METERDEVICE_SPDE("meterDevice.spde"),
	TOURDEVICEENTRY_POSITION("device.tours.position"),
	TOUR_NAME("tour.name"),
	/**
	 * From here on, a SemanticValueMBus argument makes the constructor wrap it in a new
	 * SemanticStrImpl; entries without one, such as SOFTWARE_VERSION, keep a null
	 * getSemanticStrImpl.
	 */
	HARDWARE_VERSION("hardware_version", new SemanticValueMBus(SemanticValueMBus.EnumDescription.HARDWARE_VERSION)),
	SOFTWARE_VERSION("software_version"),
	OTHER_SOFTWARE_VERSION("other_software_version", new SemanticValueMBus(SemanticValueMBus.EnumDescription.OTHER_SOFTWARE_VERSION)),
	/**
	 * OWNERSHIP_NUMBER and BUS_ADDRESS pass the key a second time as a String, which selects the
	 * constructor that also sets semanticId; these two are the only constants with a non-null
	 * getSemanticId.
	 */
	OWNERSHIP_NUMBER("ownership_number", "ownership_number", new SemanticValueMBus(SemanticValueMBus.EnumDescription.OSNUMBER)),
	BUS_ADDRESS("bus_address", "bus_address", new SemanticValueMBus(SemanticValueMBus.EnumDescription.ADDRESS)),
	NOMINALDATATRANSMISSIONPERIOD("nominaldatatransmissionperiod", new SemanticValueMBus(SemanticValueMBus.EnumDescription.TRANSMIT_PERIOD)),
	ENHANCED_IDENTIFICATION("enhanced_identification", new SemanticValueMBus(SemanticValueMBus.EnumDescription.EXTENDED_IDENTIFICATION)),
	MODEL_VERSION("model_version", new SemanticValueMBus(SemanticValueMBus.EnumDescription.MODEL_VERSION)),
	BATTERY_CHANGE("battery_change", new SemanticValueMBus(SemanticValueMBus.EnumDescription.BATTERY_CHANGE)),
	/**
	 * Alarm keys carry neither a semantic descriptor nor a context.
	 */
	VALUES_ALARM("values.alarm"),
	VALUES_SPEC_ALARM("alarms.device.specific"),
	VALUES_BATTERY_LIFETIME("values.battery_lifetime", new SemanticValueMBus(SemanticValueMBus.EnumDescription.REMAINING_BATTERY_LIFE_TIME)),
	VALUES_CURRENT("values.current", new SemanticValueMBus(SemanticValueMBus.EnumDescription.CURRENT)),
	VALUES_DIGITAL_INPUT("values.digital_input", new SemanticValueMBus(SemanticValueMBus.EnumDescription.DIGITAL_INPUT)),
	VALUES_DIGITAL_OUTPUT("values.digital_output", new SemanticValueMBus(SemanticValueMBus.EnumDescription.DIGITAL_OUTPUT)),
	/**
	 * Accumulation variants add an EnumDescriptionExt to the ENERGY description, while the max and
	 * min variants below add an EnumFunctionField instead; both use the two-argument
	 * SemanticValueMBus form.
	 */
	VALUES_ENERGY_ACCNEG("values.energy.accneg", new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumDescriptionExt.ACCUMULATION_NEGATIV)),
	VALUES_ENERGY_ACCPOS("values.energy.accpos", new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumDescriptionExt.ACCUMULATION_POSITIV)),
	VALUES_ENERGY_HCA("values.energy.hca", new SemanticValueMBus(SemanticValueMBus.EnumDescription.H_C_A)),
	VALUES_ENERGY_MAIN("values.energy.main", new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY)),
	VALUES_ENERGY_MAX("values.energy.max", new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumFunctionField.MAX)),
	VALUES_ENERGY_MIN("values.energy.min", new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumFunctionField.MIN)),
	/**
	 * Tariff entries use the four-argument form; its last argument follows the tariff number in
	 * the key, so values.energy.tarif.3 passes 3.
	 */
	VALUES_ENERGY_TARIF_1("values.energy.tarif.1", new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 1)),
	VALUES_ENERGY_TARIF_2("values.energy.tarif.2", new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 2)),
	VALUES_ENERGY_TARIF_3("values.energy.tarif.3", new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 3)),
	VALUES_ENERGY_TARIF_4("values.energy.tarif.4", new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 4)),
	VALUES_ERROR_DAY("values.error_day"),
	VALUES_FLOW("values.flow", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME_FLOW)),
	VALUES_FLOW_LEAKAGE("values.flow.leakage"),
	VALUES_FLOW_MAX("values.flow.max", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME_FLOW, SemanticValueMBus.EnumFunctionField.MAX)),
	VALUES_FLOW_MIN("values.flow.min", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME_FLOW, SemanticValueMBus.EnumFunctionField.MIN)),
	VALUES_FLOW_VB("values.flow.vb", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME_FLOW, SemanticValueMBus.EnumDescriptionExt.BASE_CONDITIONS)),
	VALUES_FLOW_VM("values.flow.vm", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME_FLOW, SemanticValueMBus.EnumDescriptionExt.VIF_UNCORRECTED_UNIT)),
	VALUES_HOUR_RUN("values.hour_run", new SemanticValueMBus(SemanticValueMBus.EnumDescription.OPERATING_TIME)),
	VALUES_HUMIDITY("values.humidity", new SemanticValueMBus(SemanticValueMBus.EnumDescription.REL_HUMIDITY)),
	VALUES_HUMIDITY_MAX("values.humidity.max", new SemanticValueMBus(SemanticValueMBus.EnumDescription.REL_HUMIDITY, SemanticValueMBus.EnumFunctionField.MAX)),
	/**
	 * FABRICATION_NUMBER sits between the humidity entries; moving it changes its ordinal and its
	 * position in values() and in the list from getMobileRelevantValues.
	 */
	FABRICATION_NUMBER("fabrication_number", new SemanticValueMBus(SemanticValueMBus.EnumDescription.FABRICATION_NO)),
	VALUES_HUMIDITY_MIN("values.humidity.min", new SemanticValueMBus(SemanticValueMBus.EnumDescription.REL_HUMIDITY, SemanticValueMBus.EnumFunctionField.MIN)),
	VALUES_INFO_CODE("values.info_code"),
	VALUES_MASS("values.mass", new SemanticValueMBus(SemanticValueMBus.EnumDescription.MASS)),
	VALUES_NO_VALUE("values.no_value"),
	VALUES_FLOW_AVG("values.flow.avg"),
	VALUES_POWER("values.power", new SemanticValueMBus(SemanticValueMBus.EnumDescription.POWER)),
	VALUES_POWER_MAX("values.power.max", new SemanticValueMBus(SemanticValueMBus.EnumDescription.POWER, SemanticValueMBus.EnumFunctionField.MAX)),
	VALUES_POWER_MIN("values.power.min", new SemanticValueMBus(SemanticValueMBus.EnumDescription.POWER, SemanticValueMBus.EnumFunctionField.MIN)),
	VALUES_PRESSURE("values.pressure", new SemanticValueMBus(SemanticValueMBus.EnumDescription.PRESSURE)),
	VALUES_REFERENCE_VALUE("values.reference_value"),
	VALUES_RSSI("values.rssi"), 
	VALUES_SNR("values.snr"),
	VALUES_TAG_WITHOUT_UNIT("values.tag_without_unit"),
	/**
	 * VALUES_TEMP has no descriptor, so getSemanticStrImpl returns null for it, while its max and
	 * min variants below carry EXTERNAL_TEMPERATURE descriptors.
	 */
	VALUES_TEMP("values.temp"),
	VALUES_TEMP_DIFF("values.temp.diff", new SemanticValueMBus(SemanticValueMBus.EnumDescription.TEMPERATURE_DIFFERENCE)),
	VALUES_TEMP_FLOW("values.temp.flow", new SemanticValueMBus(SemanticValueMBus.EnumDescription.FLOW_TEMPERATURE)),
	VALUES_TEMP_FLOW_MAX("values.temp.flow.max", new SemanticValueMBus(SemanticValueMBus.EnumDescription.FLOW_TEMPERATURE, SemanticValueMBus.EnumFunctionField.MAX)),
	VALUES_TEMP_FLOW_MEAN("values.temp.flow.mean"),
	VALUES_TEMP_FLOW_MIN("values.temp.flow.min", new SemanticValueMBus(SemanticValueMBus.EnumDescription.FLOW_TEMPERATURE, SemanticValueMBus.EnumFunctionField.MIN)),
	VALUES_TEMP_MAX("values.temp.max", new SemanticValueMBus(SemanticValueMBus.EnumDescription.EXTERNAL_TEMPERATURE, SemanticValueMBus.EnumFunctionField.MAX)),
	VALUES_TEMP_MIN("values.temp.min", new SemanticValueMBus(SemanticValueMBus.EnumDescription.EXTERNAL_TEMPERATURE, SemanticValueMBus.EnumFunctionField.MIN)),
	VALUES_TEMP_RETURN("values.temp.return", new SemanticValueMBus(SemanticValueMBus.EnumDescription.RETURN_TEMPERATURE)),
	VALUES_TEMP_RETURN_MAX("values.temp.return.max", new SemanticValueMBus(SemanticValueMBus.EnumDescription.RETURN_TEMPERATURE, SemanticValueMBus.EnumFunctionField.MAX)),
	VALUES_TEMP_RETURN_MEAN("values.temp.return.mean", new SemanticValueMBus(SemanticValueMBus.EnumDescription.RETURN_TEMPERATURE_MEAN)),
	VALUES_TEMP_RETURN_MIN("values.temp.return.min", new SemanticValueMBus(SemanticValueMBus.EnumDescription.RETURN_TEMPERATURE, SemanticValueMBus.EnumFunctionField.MIN)),
	VALUES_TEMP_TARIF_1("values.temp.tarif.1", new SemanticValueMBus(SemanticValueMBus.EnumDescription.EXTERNAL_TEMPERATURE, SemanticValueMBus.EnumFunctionField.MAX)),
	VALUES_TIMESTAMP("values.timestamp"),
	VALUES_TIMESTAMP_FUTURE("values.timestamp.future"),
	VALUES_VOLTAGE("values.voltage", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLTAGE)),
	VALUES_VOLUME_ACCNEG("values.volume.accneg", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME, SemanticValueMBus.EnumDescriptionExt.ACCUMULATION_NEGATIV)),
	VALUES_VOLUME_ACCPOS("values.volume.accpos", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME, SemanticValueMBus.EnumDescriptionExt.ACCUMULATION_POSITIV)),
	VALUES_VOLUME_MAIN("values.volume.main", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME)),
	VALUES_VOLUME_MAIN_VB("values.volume.main.vb", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME, SemanticValueMBus.EnumDescriptionExt.BASE_CONDITIONS)),
	VALUES_VOLUME_MAIN_VM("values.volume.main.vm", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME, SemanticValueMBus.EnumDescriptionExt.VIF_UNCORRECTED_UNIT)),
	VALUES_VOLUME_TARIF_1("values.volume.tarif.1", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 1)),
	VALUES_VOLUME_TARIF_2("values.volume.tarif.2", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 2)),
	VALUES_VOLUME_TARIF_3("values.volume.tarif.3", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 3)),
	VALUES_VOLUME_TARIF_4("values.volume.tarif.4", new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 4)),
	VALUES_VOLUME_LEAKAGE("values.volume.leakage"),
	VALUES_VOLUME_OVERFLOW("values.volume.overflow"),
	VALUES_VOLUME_LOWERLIMIT("values.volume.lowerlimit"),
	VALUES_STORAGEINTERVAL("values.storageinterval", new SemanticValueMBus(SemanticValueMBus.EnumDescription.STORAGE_INTERVALL)),
	
// History 1	
	H1_VALUES_TIMESTAMP("values.timestamp", EnumDictionaryContext.HISTORIC_1),
	/**
	 * Historic entries reuse the current-value keys under HISTORIC_1, so getDicEntry for
	 * H1_VALUES_VOLUME_MAIN and VALUES_VOLUME_MAIN queries the same key; the historic timestamp,
	 * vb and vm entries are built without a descriptor, unlike VALUES_VOLUME_MAIN_VB and
	 * VALUES_VOLUME_MAIN_VM.
	 */
	H1_VALUES_VOLUME_MAIN("values.volume.main", EnumDictionaryContext.HISTORIC_1, new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME)),
	H1_VALUES_ENERGY_MAIN("values.energy.main", EnumDictionaryContext.HISTORIC_1, new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY)),
	H1_VALUES_FLOW_MAX("values.flow.max", EnumDictionaryContext.HISTORIC_1, new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME_FLOW, SemanticValueMBus.EnumFunctionField.MAX)),
	H1_VALUES_POWER_MAX("values.power.max", EnumDictionaryContext.HISTORIC_1, new SemanticValueMBus(SemanticValueMBus.EnumDescription.POWER, SemanticValueMBus.EnumFunctionField.MAX)),
	H1_VALUES_VOLUME_MAIN_VB("values.volume.main.vb", EnumDictionaryContext.HISTORIC_1),
	H1_VALUES_VOLUME_MAIN_VM("values.volume.main.vm", EnumDictionaryContext.HISTORIC_1),
	H1_VALUES_ENERGY_TARIF_1("values.energy.tarif.1", EnumDictionaryContext.HISTORIC_1, new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 1)),
	H1_VALUES_ENERGY_TARIF_2("values.energy.tarif.2", EnumDictionaryContext.HISTORIC_1, new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 2)),
	
// History 2	
	H2_VALUES_TIMESTAMP("values.timestamp", EnumDictionaryContext.HISTORIC_2),
	/**
	 * The HISTORIC_2 group mirrors the HISTORIC_1 group entry for entry, with the same keys and
	 * descriptors and only the context changed.
	 */
	H2_VALUES_VOLUME_MAIN("values.volume.main", EnumDictionaryContext.HISTORIC_2, new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME)),
	H2_VALUES_ENERGY_MAIN("values.energy.main", EnumDictionaryContext.HISTORIC_2, new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY)),
	H2_VALUES_FLOW_MAX("values.flow.max", EnumDictionaryContext.HISTORIC_2, new SemanticValueMBus(SemanticValueMBus.EnumDescription.VOLUME_FLOW, SemanticValueMBus.EnumFunctionField.MAX)),
	H2_VALUES_POWER_MAX("values.power.max", EnumDictionaryContext.HISTORIC_2, new SemanticValueMBus(SemanticValueMBus.EnumDescription.POWER, SemanticValueMBus.EnumFunctionField.MAX)),
	H2_VALUES_VOLUME_MAIN_VB("values.volume.main.vb", EnumDictionaryContext.HISTORIC_2),
	H2_VALUES_VOLUME_MAIN_VM("values.volume.main.vm", EnumDictionaryContext.HISTORIC_2),
	H2_VALUES_ENERGY_TARIF_1("values.energy.tarif.1", EnumDictionaryContext.HISTORIC_2, new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 1)),
	H2_VALUES_ENERGY_TARIF_2("values.energy.tarif.2", EnumDictionaryContext.HISTORIC_2, new SemanticValueMBus(SemanticValueMBus.EnumDescription.ENERGY, SemanticValueMBus.EnumFunctionField.INSTANT, 0, 2)),
	
	/**
	 * Telegram and overflow counters use the key-only constructor, so all three lack context and
	 * descriptor.
	 */
	UNIQUE_TELEGRAM_ID("values.unique_telegram_id"),
	OVERFLOW_EVENT_COUNTER("values.overflow_event_counter"),
	OVERFLOW_SECONDS_COUNTER("values.overflow_seconds_counter"),
	/**
	 * EVENT_TIMESTAMP is the one constant left out of getMobileRelevantValues, so getFromCode can
	 * never return it; passing its name falls back to METERDEVICE_METERNUMBER.
	 */
	EVENT_TIMESTAMP("event.timestamp")
;
    /**
     * Key string handed out by getI18NKey and passed to DictionaryLookup; it is not unique across
     * constants, so it cannot be used to map back to a single constant.
     */
    private final String valueKey;
    /**
     * Set only by the constructors that take a String second argument; null for every other
     * constant.
     */
    private final String semanticId;
    /**
     * Not final, yet only the constructors assign it, and the key-only constructor leaves it at
     * the default null; each non-null value is one instance created during enum initialization and
     * shared by every caller of getSemanticStrImpl.
     */
    private SemanticStrImpl semanticStrImpl;
    
    /**
     * Null for constants declared without an EnumDictionaryContext, which covers every device,
     * meter and values entry outside the address and historic groups.
     */
    private final EnumDictionaryContext context;

    /**
     * Key-only form: semanticStrImpl is not assigned here and stays null by default.
     */
    private EnumDictionaryKey(final String valueKey) {
        this.valueKey = valueKey;
        this.semanticId = null;
        this.context = null;
    }
    
    
    /**
     * Sets semanticId with neither context nor descriptor.
     */
    private EnumDictionaryKey(final String valueKey, final String semanticId) {
        this.valueKey = valueKey;
        this.semanticId = semanticId;
        this.context = null;
		this.semanticStrImpl = null;
    }

    
    /**
     * Chosen for OWNERSHIP_NUMBER and BUS_ADDRESS, whose second argument is a String; the
     * descriptor is wrapped at once, so semanticStrImpl is fixed from class initialization on.
     */
    private EnumDictionaryKey(final String valueKey, final String semanticId, SemanticValueMBus semanticValue) {
        this.valueKey = valueKey;
        this.semanticId = semanticId;
        this.context = null;
		this.semanticStrImpl = new SemanticStrImpl(semanticValue);
    }


    /**
     * Sets both semanticId and context, leaving the descriptor null.
     */
    private EnumDictionaryKey(final String valueKey, final String semanticId, final EnumDictionaryContext context) {
        this.valueKey = valueKey;
        this.semanticId = semanticId;
        this.context = context;
		this.semanticStrImpl = null;
	}
    
    
	/**
	 * Used by the address groups and the historic timestamp, vb and vm entries: context only, no
	 * semanticId or descriptor.
	 */
	private EnumDictionaryKey(final String valueKey, final EnumDictionaryContext context) {
        this.valueKey = valueKey;
        this.semanticId = null;
        this.semanticStrImpl = null;
        this.context = context;
    }
	
	
	/**
	 * Context plus descriptor, as used by the historic volume, energy, flow, power and tariff
	 * entries.
	 */
	private EnumDictionaryKey(final String valueKey, final EnumDictionaryContext context, SemanticValueMBus semanticValue) {
        this.valueKey = valueKey;
        this.semanticId = null;
        this.context = context;
		this.semanticStrImpl = new SemanticStrImpl(semanticValue);
    }

	/**
	 * Descriptor without context or semanticId, as used by the version, identification and
	 * unscoped values.* entries that carry a descriptor.
	 */
	private EnumDictionaryKey(final String valueKey, SemanticValueMBus semanticValue) {
        this.valueKey = valueKey;
        this.semanticId = null;
		this.context = null;
		this.semanticStrImpl = new SemanticStrImpl(semanticValue);
    }
	
    /**
     * Returns null for constants outside the address and historic groups, so callers must check
     * for null before switching on it.
     */
    public final EnumDictionaryContext getContext() {
        return context;
    }
    
    /**
     * Looks up by valueKey alone and does not pass the context on, so constants sharing a key,
     * such as the four contact.city entries, all query the same string.
     */
    public final Entry getDicEntry() {
        return DictionaryLookup.getEntry(valueKey);
    }
    
    /**
     * Returns the raw key, for example contact.city for each of the four city constants.
     */
    public final String getI18NKey() {
        return valueKey;
    }
    
    /**
     * Non-null only for OWNERSHIP_NUMBER and BUS_ADDRESS, where it equals the key string.
     */
    @Deprecated
    public final String getSemanticId() {
        return semanticId;
    }
	
	/**
	 * May be null for constants declared without a SemanticValueMBus, such as VALUES_TEMP or the
	 * contact fields; repeated calls return the same instance.
	 */
	public final SemanticStrImpl getSemanticStrImpl() {
		return semanticStrImpl;
	}
	
	
	// Case-insensitive lookup by constant name; falls back to METERDEVICE_METERNUMBER
	public static EnumDictionaryKey getFromCode(final String code) {
        // Starting from the fallback means no match, null input and EVENT_TIMESTAMP all yield
        // METERDEVICE_METERNUMBER, so a caller cannot tell a miss from a real meter-number code.
        EnumDictionaryKey result = EnumDictionaryKey.METERDEVICE_METERNUMBER;
        // Matching is against name(), not the key string: getFromCode("values_temp") returns
        // VALUES_TEMP, while getFromCode("values.temp") falls back; a fresh list is built on every
        // call, and the scan may visit every constant.
        for (final EnumDictionaryKey value : getMobileRelevantValues()) {
            // equalsIgnoreCase returns false for null, so a null code never matches and needs no
            // separate check; constant names are unique, so the first match is the only one.
            if (value.name().equalsIgnoreCase(code)) {
                result = value;
                break;
            }
        }
        return result;
    }
	
	// All keys except EVENT_TIMESTAMP
	public static List<EnumDictionaryKey> getMobileRelevantValues() {
        // A new list per call, so callers may add or remove entries without affecting each other
        // or the enum.
        final List<EnumDictionaryKey> result = new ArrayList<>();
        for (final EnumDictionaryKey value : values()) {
            result.add(value);
        }
        // remove(Object) drops the single EVENT_TIMESTAMP element, leaving one entry fewer than
        // values(), still in declaration order.
        result.remove(EVENT_TIMESTAMP);
        return result;
    }
	
}
