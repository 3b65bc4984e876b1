/*
 * Declares an application layer that takes a Bluetooth writer-reader and sends commands such as
 * login, production number, memory reads and writes, and radio and test requests; each send may
 * throw IOException.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayer;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IBluetoothWriterReader;

import java.io.IOException;

public interface IApplicationPrios extends IApplicationLayer {
	void setBluetoothWriterReader(IBluetoothWriterReader bluetoothWriterReader);
	void sendReadProductionNumber() throws IOException;
	void sendLogin(byte[] loginData) throws IOException;
	void sendStandardReply() throws IOException;
	void sendStartRadioSending() throws IOException;
	void sendTestFunction(byte[] inputData) throws IOException;
	/**
	 * Reads take a start address and a length, while writes take a start address and the bytes to
	 * write.
	 */
	void sendReadingData(int address, int length) throws IOException;
	void sendWritingData(int address, byte[] inputData) throws IOException;
	void sendWritingDataMultiframe(int address, byte[] inputData) throws IOException;
	void sendRadioTelegram() throws IOException;
	void sendReadDecoder() throws IOException;
}
