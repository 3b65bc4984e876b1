package com.bridetra.metering.izar.module.common.api.v1r0.communication;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Interface IBluetoothWriterReader. It is a special commuciation interface for setting up Bluetooth connection
 * or using a already set up Bluetooth connection.  Use this Bluetooth Interface for performing a read/write-access on a
 * RF-communication-channel.
 * 
 */
public interface IBluetoothWriterReader {

	/**
	 * Attempts to open communication with the device.
	 * While attempting to open the device, this class is not available for any
	 * read or write calls
	 * 
	 * If it is already open, this method has no effect.
	 * @return true if the port was opened ( or is already open ) or
	 *         false otherwise
	 */
	boolean open();

	/**
	 * Gets the Status of the PhysicalLayer.
	 * 
	 * @return current state of the connection.
	 * 
	 */
	EnumConnectionServiceStatus getStatus();

	/**
	 * Attempts to close the communication with the device, which releases all
	 * system resources.
	 * The class is not available for any more read or write calls. It sets the
	 * connectionStatus -> NOT_RESERVED.
	 * If it's already closed this method has no effect.
	 */
	void close();

	/**
	 * This method writes the given data to the device.
	 * 
	 * @param sendDATA
	 * 			 the {@link HexString} that will be written to the opened communication channel. 
	 */
	void write(HexString sendDATA);

	/**
	 * This method reads from the BluetoothDevice until no more bytes can be read
	 * 
	 * @return the bytes which are read
	 */
	byte[] read();

    /**
     * This method reads from the BluetoothDevice which can be used as streams
     *
     * @return Input stream of the connection to the device
     * @throws IOException
     * 			if the stream cannot be provided
     */
	InputStream readAsStream() throws IOException;
	
	/**
	 * Sets the communication settings for the connection so that they are instantantaneously to access when needed for some specific
	 * action. There's no need to close and open the channel again, which usually will take up some time, while re-parametrizing
	 * or changing the baudrate may be obligatory for the underlying physical connection.
	 *
	 * @param params
	 * 			The communication settings.
	 */
	void setCommunicationSettings(ConfigurationCommunicationSettings  params);
	


}
