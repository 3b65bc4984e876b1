package com.bridetra.metering.izar.module.common.api.v1r0.communication;

import java.io.IOException;

/**
 * The ApplicationLayer required for setting up further Bluetooth-communication the read / write-methode
 * will be forwarded down to the BluetoothDevice. Make sure that you override these methods with your own
 * implementation to make sure they work properly on your platform.
 * 
 */
public interface IApplicationLayer {

	/**
	 * This Methode is used for a first try for a connection to the device.
	 * On should be already clear that you really want to connect to the device associated
	 * with the physicalAddress in the params parameters.
	 *
	 * @param params
	 *            The {@link ConfigurationCommunicationSettings} that are necessary to connect to the device
	 * @throws IOException
	 *             if connecting to the device fails.
	 */
	void reserve(final ConfigurationCommunicationSettings params) throws IOException;
	
    /**
     * This method releases all relevant resources for this connection.
     * After calling this method the ApplicationLayer can be instantiated and used again without problems.
     */
    void release();
    
	/**
	 * Sets the communication settings of this connection.
	 *
	 * @param params
	 *            The {@link ConfigurationCommunicationSettings} that are necessary to connect to the device
	 *            via the specified PhysicalLayer
	 */
	void setParams(final ConfigurationCommunicationSettings params);

	/**
     * Returns the communication settings of this connection.
	 *
	 * @return The {@link ConfigurationCommunicationSettings} that are necessary to connect to the device
     *            via the specified PhysicalLayer
     */
	ConfigurationCommunicationSettings getParams();
    
    /**
     * This method writes the given bytes to the device.
     * @param sendDATA the bytes that will be written to the opened communication channel. 
     * @throws IOException
     * 			An IOExceptions which occurs while writing
     * 
     */
    void write(final byte[] sendDATA)  throws IOException;    

    /**
     * This method reads from the BluetoothDevice until no more bytes can be read
     * @return the data which is read
     * @throws IOException
     * 			An IOExceptions which occurs while reading
     * 
     */
    Object read() throws IOException;


    /**
    * Gets the Status of the ApplicationLayer. 
    * 
    * @return status The status of the ApplicationLayer.
    * 
    */
    EnumConnectionServiceStatus getStatus(); 


	/**
	 * This methode registers a listener which listens to actions on the underlying communication channels so that they can react to
	 * status changes of the connection or read/write actions.
	 *
	 * @param listener
	 * 			The listener to register.
	 */
	void addListener(final IApplicationLayerStatusListener listener);

	/**
	 * This methode removes a already registered listener from this ConnectionService.
	 *
	 * @param listener
	 * 			The listening element. Attention: Add the same element to this method and the one which was added to the ConnectionService
	 * 			via addListener().
	 * @return True if the listener was added before and has been removed at this point, false otherwise.
	 */
	boolean removeListener(final IApplicationLayerStatusListener listener);

	/**
	 * Unlike reserve, write and read, this declares no IOException, so implementations must handle
	 * I/O failures internally. Callers then learn the outcome only through getStatus or the
	 * registered listeners.
	 */
	void shutDown();

}
