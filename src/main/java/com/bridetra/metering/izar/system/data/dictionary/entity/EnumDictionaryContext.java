package com.bridetra.metering.izar.system.data.dictionary.entity;

/**
 * The context a dictionary key is used in: the same key stands for the billing, device location, consumer and
 * location contact, and for the historic value sets 1 and 2.
 */
public enum EnumDictionaryContext {
	ADDR_BILLINGCONTACT,
	ADDR_LOCATIONDEVICE,
	ADDR_CONSUMERCONTACT,
	ADDR_LOCATIONCONTACT,
	HISTORIC_1,
	HISTORIC_2
}
