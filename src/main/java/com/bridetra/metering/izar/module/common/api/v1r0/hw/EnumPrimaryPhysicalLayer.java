package com.bridetra.metering.izar.module.common.api.v1r0.hw;

/**
 * physikalische Verbindungen, über welche die Kommunikation mit den primären Modulen ablaufen kann.
 */
public enum EnumPrimaryPhysicalLayer {
	/**
	 * These are the only two link kinds. BT matches the Bluetooth searches in
	 * IPrimaryModuleSearchService.
	 */
	SERIAL,
	BT
}
