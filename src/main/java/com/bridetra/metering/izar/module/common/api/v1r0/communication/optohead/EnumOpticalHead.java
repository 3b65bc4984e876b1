/*
 * Lists the two optical head connection kinds: Bluetooth and serial.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead;

public enum EnumOpticalHead {
	BLUETOOTH, SERIAL
}
