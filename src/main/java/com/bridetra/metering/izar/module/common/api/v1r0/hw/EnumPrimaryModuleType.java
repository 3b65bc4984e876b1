package com.bridetra.metering.izar.module.common.api.v1r0.hw;

/**
 * Enthält die Typen der primären Module, für welche Software entwickelt wird.
 */
public enum EnumPrimaryModuleType {
	/**
	 * Schlüsselschalter Empfänger Bi-Directional Testreader.
	 */
	RECEIVER_DM_BTR,
	
	/**
	 * Schlüsselschalter Empfänger Multiband Receiver.
	 */
	RECEIVER_DM_MBR,
	
	/**
	 * Schlüsselschalter Empfänger Amber Stick.
	 */
	RECEIVER_AMBER_STICK,
	
	/**
	 * Konfigurator - Bidirectional Bluetooth Optical Head (auch Optokopf oder Optohead genannt).
	 */
	CONFIG_DM_BTOH
}
