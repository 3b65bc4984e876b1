/*
 * Enumerates telegram types and offers static helpers. getFromCode maps an exact constant name to
 * its value through a map filled once when the enum class initializes, and falls back to UNKNOWN.
 * Three predicates test whether a value belongs to a small fixed group of constants.
 */
package com.bridetra.metering.izar.module.common.api.v1r0;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("javadoc")
public enum EnumTelegramType {
	
    UNKNOWN, 
    PRIOS_SHORT, 
    PRIOS_STANDARD, 
    PRIOS_LONG, 
    PRIOS_SCR, 
    REAL_DATA, 
    REAL_DATA_ALARM, 
    OPEN_METERING_SHORT, 
    OPEN_METERING_LONG, 
    OPEN_METERING_ERROR, 
    OPEN_METERING_ALARM, 
    OPEN_METERING_OTHER,
    OPEN_METERING_TO_METER,
    MBUS,
    MBUS_ACK,
    MBUS_SHORT_FRAME,
    MBUS_LONG_FRAME,
    MBUS_LONG_LONG_FRAME,
    MAN_SPECIAL,
    MANUAL,
    HYGROUP_IRDA, 
    HYGROUP_IRDA_SETUP, 
    PRIOS_IRDA, 
    PRIOS_IRDA_DATA, 
    PRIOS_IRDA_ACK, 
    PRIOS_IRDA_ERROR_LOGIN, 
    PRIOS_IRDA_ERROR_RESERVED, 
    PRIOS_IRDA_ERROR_UNDEFINED, 
    PRIOS_IRDA_STANDARD_REPLY_A, 
    PRIOS_IRDA_STANDARD_REPLY_B, 
    PRIOS_IRDA_ERROR0, 
    PRIOS_IRDA_ERROR1, 
    PRIOS_IRDA_ERROR2, 
    PRIOS_IRDA_SETUP, 
    BTREC, 
    BTREC_FIRMWARE;
	
	/**
	 * Keyed by name(), so lookups are case-sensitive. The map is written only in the static block,
	 * which runs during class initialization before any caller can read it.
	 */
	private static final Map<String, EnumTelegramType> LOOKUP_CODE = new HashMap<>();

	static {
		for (EnumTelegramType val : values()) {
			LOOKUP_CODE.put(val.name(), val);
		}
	}

	public static EnumTelegramType getFromCode(String code) {
		EnumTelegramType res = LOOKUP_CODE.get(code);
		
		// An unmatched or null code gives UNKNOWN. For example, "prios_short" differs in case from
		// PRIOS_SHORT, so it maps to UNKNOWN.
		if (res == null) {
			res = EnumTelegramType.UNKNOWN;
		}
		
		return res;
	}

	/**
	 * PRIOS_SCR is not included here; isPriosScr tests it separately.
	 */
	public static boolean isPrios(EnumTelegramType telType) {
		return telType == EnumTelegramType.PRIOS_SHORT || telType == EnumTelegramType.PRIOS_STANDARD || telType == EnumTelegramType.PRIOS_LONG;
	}

	public static boolean isOmsOrRealData(EnumTelegramType telType) {
		return telType == EnumTelegramType.OPEN_METERING_ERROR || telType == EnumTelegramType.REAL_DATA_ALARM;
	}

	public static boolean isPriosScr(EnumTelegramType telType) {
		return telType == EnumTelegramType.PRIOS_SCR;
	}

}
