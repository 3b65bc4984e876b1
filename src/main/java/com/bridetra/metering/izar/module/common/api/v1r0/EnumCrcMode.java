/*
 * Four CRC mode values, AUTO, UNKNOWN, WITH and WITHOUT, with no behaviour attached.
 */
package com.bridetra.metering.izar.module.common.api.v1r0;

public enum EnumCrcMode {
	AUTO,
	UNKNOWN,
	WITH,
	WITHOUT
}
