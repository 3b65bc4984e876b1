package com.bridetra.metering.izar.module.common.api.v1r0.communication;

/**
 * The EnumPhysicalLayer for identification and configuration of the low level physical data transfer, It should for
 * example be possible to switch between Bluetooth and USB, by using only different EnumMCUCommunication-layers.
 * 
 */
public enum EnumPhysicalLayer {

	BLUETOOTH("btspp"), 
	USB("usbhid"),
	ETHERNET("tcpip"),
	SERIAL("com"),
	/**
	 * SERIAL and SERIAL_MODEM share "com", so the lua string alone cannot tell them apart.
	 */
	SERIAL_MODEM("com");

	EnumPhysicalLayer(String cString) {
		luaString = cString;
	}

	private final String luaString;

	public final String toLuaString() {
		return luaString;
	}

	/**
	 * @return empty String.
	 */
	@Override
	public final String toString() {
		// String concatenation and logging show nothing, so use name() to identify a constant.
		return "";
	}

	/**
	 * This methode will get a specific {@link EnumPhysicalLayer} (platform) by comparisment of all.
	 *
	 * @param physicalLayer
	 *            default physical layer as {@link String}
	 * @return current physical {@link EnumPhysicalLayer}
	 */
	public static EnumPhysicalLayer getFromCode(String physicalLayer) {
		EnumPhysicalLayer layer = BLUETOOTH;
		for (EnumPhysicalLayer layerName : EnumPhysicalLayer.values()) {
			// Matching uses the constant name, not the lua string, and ignores case. Unknown or
			// null input falls back to BLUETOOTH.
			if (layerName.name().equalsIgnoreCase(physicalLayer)) {
				layer = layerName;
				break;
			}
		}
		return layer;
	}

}
