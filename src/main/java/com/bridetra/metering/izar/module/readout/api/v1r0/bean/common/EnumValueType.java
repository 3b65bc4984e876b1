package com.bridetra.metering.izar.module.readout.api.v1r0.bean.common;

import java.util.HashMap;
import java.util.Map;

/**
 * EnumValueType Defines the type of value which is contained
 *
 */
public enum EnumValueType
{
	DOUBLE, DATE_TIME, DEVICEID, TELEGRAM, COMPACT_BLOCK, COMPACT_BLOCK_LIST, DEFAULT, STRING;

	//Static Lookup-Map
	private static final Map<String, EnumValueType> LOOKUP_CODE = new HashMap<>();

	//---------------------------------------------
	// class init
	//---------------------------------------------
	// Populate
	static
	{
		for(EnumValueType valueType : EnumValueType.values())
		{
			LOOKUP_CODE.put(valueType.name(), valueType);
		}
	}

	//---------------------------------------------
	// Service
	//---------------------------------------------
	/**
	 * Returns the {@link EnumValueType} for the given code
	 */
	public static EnumValueType getFromCode(String code)
	{
		// Exact, case-sensitive constant name. An unknown or null code returns null instead of
		// throwing as valueOf would.
		return LOOKUP_CODE.get(code);
	}
}
