/*
 * Lists the low-level protocols, each bound to a fixed lowercase code string.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication;

/**
 * Low level protocols like Prios Irda, HygroupIrda, MBus, ...
 * 
 */
public enum EnumProtocolLayer {

	BTR("btr"),
	PRIOS("priosirda"), 
	HY_GROUP_IRDA("hyirda"), 
	MBUS("mbus"),
	IZAR_CENTER("izarcenter"),
	ASN1("asn1");

	EnumProtocolLayer(String cString) {
		luaString = cString;
	}
	private final String luaString;
	
	/**
	 * Returns the code given at construction, for example "mbus" for MBUS.
	 */
	public final String toLuaString() {
		return luaString;
	}


}
