/*
 * Implements the BTR application layer by delegating I/O to an IBluetoothWriterReader and decoding
 * replies with the parsing inherited from AbstractBtrManager. setBluetoothWriterReader must be
 * called first, because every method except the listener methods and getParams dereferences it.
 * reserve then opens the connection and stamps the time base. Each telegram getter writes a
 * request constant and parses the reply.
 */
package com.bridetra.metering.izar.modules.osintegration.java.optical;

import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.ConfigurationCommunicationSettings;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumConnectionServiceStatus;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayerStatusListener;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IBluetoothWriterReader;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.btr.IApplicationLayerBtr;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationLayerBtrImpl extends AbstractBtrManager implements IApplicationLayerBtr {

	private static final Logger LOG = LoggerFactory.getLogger(ApplicationLayerBtrImpl.class);

	private IBluetoothWriterReader bluetoothWriterReader;
	/**
	 * Kept in insertion order; duplicates are allowed, and removeListener removes the first equal
	 * entry.
	 */
	private final List<IApplicationLayerStatusListener> listeners = new ArrayList<IApplicationLayerStatusListener>();
	private ConfigurationCommunicationSettings btrCommunicationSettings;

	@Override
	public void addListener(IApplicationLayerStatusListener listener) {
		listeners.add(listener);
	}

	@Override
	public boolean removeListener(IApplicationLayerStatusListener listener) {
		return listeners.remove(listener);
	}

	@Override
	public ConfigurationCommunicationSettings getParams() {
		return btrCommunicationSettings;
	}

	@Override
	public EnumConnectionServiceStatus getStatus() {
		return bluetoothWriterReader.getStatus();
	}

	@Override
	public Object read() throws IOException {
		return bluetoothWriterReader.read();
	}

	@Override
	public void release() {
		bluetoothWriterReader.close();
	}

	/**
	 * The time base is stamped only after open succeeds, so telegram times count from the opened
	 * connection; if open throws, the previous stamp stays.
	 */
	@Override
	public void reserve(ConfigurationCommunicationSettings communicationSettings) throws IOException {
		btrCommunicationSettings = communicationSettings;
		bluetoothWriterReader.setCommunicationSettings(communicationSettings);
		bluetoothWriterReader.open();
		setReserveTimeStamp(System.currentTimeMillis());
	}

	@Override
	public void setParams(ConfigurationCommunicationSettings communicationSettings) {
		btrCommunicationSettings = communicationSettings;
		bluetoothWriterReader.setCommunicationSettings(communicationSettings);
	}

	@Override
	public void write(byte[] data) throws IOException {
		bluetoothWriterReader.write(new HexString(data));
	}

	@Override
	public void shutDown() {
		bluetoothWriterReader.close();
	}

	/**
	 * Parses whatever a single read() returns; a telegram cut off at its end stays in bufferedData
	 * and is completed on the next call.
	 */
	@Override
	public List<RawMessage> getFiveTelegrams() {
		bluetoothWriterReader.write(TelegramConstants.BTR_WRITE_GET_FIVE_EXTENDED);

		return getDataFive();
	}

	/**
	 * Returns null both when nothing arrived and when decoding fails, because in the second case
	 * getData holds one null element.
	 */
	@Override
	public RawMessage getSingleTelegram() {
		bluetoothWriterReader.write(TelegramConstants.BTR_WRITE_GET_ONE_EXTENDED);

		final List<RawMessage> data = getData();
		return data.isEmpty() ? null : data.get(0);
	}

	/**
	 * A failure to obtain the stream is logged and yields an empty list, while decoding failures
	 * are already caught inside fillRawMessage.
	 */
	private List<RawMessage> getData() {

		List<RawMessage> rawMessages = new ArrayList<>();

		try {
			final InputStream frames = bluetoothWriterReader.readAsStream();

			rawMessages.add(fillRawMessage(frames));

		} catch (Exception e) {
			LOG.error("IOException error");
		}

		return rawMessages;
	}

	private List<RawMessage> getDataFive() {

		return getDataFive(bluetoothWriterReader.read());
	}

	@Override
	public void setBluetoothWriterReader(IBluetoothWriterReader bluetoothWriterReader) {
		this.bluetoothWriterReader = bluetoothWriterReader;
	}
}
