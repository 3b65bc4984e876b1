/*
 * Four frame format values, AUTO, UNKNOWN, A and B, with no behaviour attached.
 */
package com.bridetra.metering.izar.module.common.api.v1r0;

public enum EnumFrameFormat {
	AUTO,
	UNKNOWN,
	A,
	B
}
