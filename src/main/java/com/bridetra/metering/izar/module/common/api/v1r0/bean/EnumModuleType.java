package com.bridetra.metering.izar.module.common.api.v1r0.bean;

/**
 * The module type.
 */
public enum EnumModuleType {
	UNKNOWN,
	R3,
	R4;
	
	/**
	 * Search the correct object EnumModuleType that corresponds to the given code.
	 * It searches the code case-insensitively.
	 * @param code to search
	 * @return the correct object or UNKNOWN if nothing is found.
	 */
	public static EnumModuleType getFromCode(String code) {
		
		// A null or unmatched code leaves UNKNOWN, since equalsIgnoreCase(null) is false. For
		// example, "r4" gives R4.
		EnumModuleType res = UNKNOWN;
		for (EnumModuleType member : EnumModuleType.values()) {
			if (member.name().equalsIgnoreCase(code)) {
				res = member;
				break;
			}
		}
		return res;
	}
}
