package com.bridetra.metering.izar.module.common.api.v1r0.communication;

/**
 * The EnumCommunicationLayer for identification and configuration of the low level communication like under
 * HybridHead or Techem. HydOptoHead should be the universal option for Bluetooth communication with our devices.
 * 
 */
public enum EnumCommunicationLayer {
	
	NONE("none"),
	TECHEM("techem"),
	MODEM("modem") ,
	HYD_OPTO_HEAD("hybtoh");


	private EnumCommunicationLayer(String cString) {
		luaString = cString;
	}


	private final String luaString;


	/**
	 * The lua string is the code that getFromCode matches against.
	 */
	public final String toLuaString() {
		return luaString;
	}

	/**
	 * This method gets a (platform specific) {@link EnumCommunicationLayer} by auto comparison.
	 *
	 * @param communicationLayer
	 *            the default communication layer as {@link String}
	 * @return the enum of the right layer.
	 */
	public static EnumCommunicationLayer getFromCode(String communicationLayer) {
		EnumCommunicationLayer layer = null;
		for (EnumCommunicationLayer devLayer : EnumCommunicationLayer.values()) {
			// Matching uses the lua string, not the constant name, and ignores case. Unknown or
			// null input leaves the result null.
			if (devLayer.luaString.equalsIgnoreCase(communicationLayer)) {
				layer = devLayer;
				break;
			}
		}
		return layer;
	}
}
