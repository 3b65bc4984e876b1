package com.bridetra.metering.izar.module.common.api.v1r0.communication;

/**
 *	Interface for the IApplicationLayer to be implemented externally for listening to the IApplicationLayer's actions.
 */
public interface IApplicationLayerStatusListener {

	/**
	 * This methode is called if an error occured on the physical layer of the connection.
	 */
	public void onError();

	/**
	 * Called whenever a device is connected.
	 *
	 * @param layer
	 *          The {@link EnumPhysicalLayer} of the connection to the device.
	 */
	public void onConnect(EnumPhysicalLayer layer);

	/**
	 * Called whenever a device is disconnected.
	 */
	public void onDisconnect();

	/**
	 * Called whenever data is written to the device.
	 *
	 * @param bytesWritten
	 *          The number of bytes actually written.
	 */
	public void onWrite(int bytesWritten);

	/**
	 * Called whenever bytes are read from the device.
	 *
	 * @param bytesRead
	 *          The number of bytes actually read.
	 */
	public void onRead(int bytesRead);
}
