/*
 * Implements the PRIOS optical-head command set over an IBluetoothWriterReader. Each send method
 * builds a raw command whose first byte is the opcode and passes it to write. write resyncs via
 * sendSync when the link has been idle over 1800 ms, frames the command in internalWrite and
 * blocks in internalRead. internalWrite records the request kind and byte count
 * (currentPriosRequest, bytesToRead) that internalRead then uses to decide how many bytes to wait
 * for, so the two must run in that order. The decoded reply is kept in answerTel and returned by
 * read, while reserve opens the link, waits for the optical sync answer and then always runs the
 * PRIOS wake-up.
 */
package com.bridetra.metering.izar.modules.osintegration.java.optical;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.Checksum;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.ConfigurationCommunicationSettings;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumConnectionServiceStatus;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayerStatusListener;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IBluetoothWriterReader;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.ReceiveAcknowledge;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.ReceiveData;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.ReceiveError;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.TimeoutEvent;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.IApplicationPrios;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.prios.PriosRequest;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ApplicationLayerPrios implements IApplicationPrios {

	private static final int WAKE_UP_TIMEOUT = 1800;
	private final List<IApplicationLayerStatusListener> listeners = new ArrayList<IApplicationLayerStatusListener>(5);
	private static final Logger LOG = LoggerFactory.getLogger(ApplicationLayerPrios.class);
	private IBluetoothWriterReader bluetoothWriterReader;
	private ConfigurationCommunicationSettings btohCommunicationSettings;
	/**
	 * Request kind of the last frame written; null when the reply length is not known, in which
	 * case internalRead takes a single read as the reply.
	 */
	private PriosRequest currentPriosRequest = PriosRequest.READING_STANDARD_REPLY;
	/**
	 * Payload bytes expected for the last request; internalRead uses it only for READING_M_BYTES.
	 */
	private int bytesToRead;
	/**
	 * Time of last activity; it starts at 0, so the first write resyncs unless reserve has just
	 * synced.
	 */
	private long sendUpAnswerTime;
	private Object answerTel;

	@Override
	public void setBluetoothWriterReader(IBluetoothWriterReader bluetoothWriterReader) {
		this.bluetoothWriterReader = bluetoothWriterReader;
	}

	@Override
	public final void write(byte[] data) throws IOException {
		// sendSync throws IOException if the device does not acknowledge within 1500 ms.
		if ((System.currentTimeMillis() - sendUpAnswerTime) > WAKE_UP_TIMEOUT) {
			sendSync();
		}
		if (data != null && data.length > 0) {
			internalWrite(data);
			answerTel = internalRead();
		}
	}

	@Override
	public void sendStandardReply() throws IOException {
		write(new byte[] { 0x01 });
	}

	@Override
	public void sendStartRadioSending() throws IOException {
		write(new byte[] { 0x02 });
	}

	@Override
	public void sendLogin(byte[] password) throws IOException {
		// The password must be exactly 8 bytes; the command is 0x03 followed by those bytes.
		if (password != null && password.length == 8) {
			byte[] raw = new byte[password.length + 1];
			raw[0] = 0x03;
			System.arraycopy(password, 0, raw, 1, password.length);
			write(raw);
		} else {
			throw new IOException("Wrong password format...");
		}
	}

	@Override
	public void sendReadProductionNumber() throws IOException {
		write(new byte[] { 0x04 });
	}

	@Override
	public void sendTestFunction(byte[] data) throws IOException {
		byte[] raw = new byte[data.length + 1];
		raw[0] = 0x07;
		System.arraycopy(data, 0, raw, 1, data.length);
		write(raw);
	}

	@Override
	public void sendReadingData(int address, int bytes) throws IOException {
		// Command 08, the 32-bit address little-endian, then the count; only the low 8 bits of
		// bytes are sent, so 256 goes out as 0. Example: address 0x1000 and 16 bytes give 08 00 10
		// 00 00 10.
		byte[] raw = new byte[] { 0x08, (byte) (address & 0xff), (byte) ((address >> 8) & 0xff),
				(byte) ((address >> 16) & 0xff), (byte) ((address >> 24) & 0xff), (byte) (bytes & 0xff) };
		write(raw);
	}

	@Override
	public void sendWritingData(int address, byte[] data) throws IOException {
		// Command 09, the 32-bit little-endian address, then the data bytes.
		byte[] raw = new byte[data.length + 5];
		raw[0] = 0x09;
		raw[1] = (byte) (address & 0xff);
		raw[2] = (byte) ((address >> 8) & 0xff);
		raw[3] = (byte) ((address >> 16) & 0xff);
		raw[4] = (byte) ((address >> 24) & 0xff);
		System.arraycopy(data, 0, raw, 5, data.length);
		write(raw);
	}

	/**
	 * Splits data into chunks of at most 32 bytes, each written at address plus its offset and
	 * each required to be acknowledged. Example: 70 bytes go as 32 at address, 32 at address+32
	 * and 6 at address+64. Empty data still sends one write with no data bytes.
	 */
	@Override
	public void sendWritingDataMultiframe(int address, byte[] data) throws IOException {
		int length = data.length;

		int maxTelLen = 32;
		int currentPos = 0;
		do {
			int frameSize = Math.min(length - currentPos, maxTelLen);
			byte[] frame = new byte[frameSize];
			System.arraycopy(data, currentPos, frame, 0, frameSize);
			sendWritingData(address + currentPos, frame);
			// read returns the reply that write already stored; anything but an acknowledge,
			// including a TimeoutEvent, aborts the transfer with IOException.
			Object ramreply = read();
			if (ramreply instanceof ReceiveAcknowledge) {
				currentPos = currentPos + frameSize;
			} else {
				throw new IOException();
			}

		} while (currentPos < length);
	}

	@Override
	public void sendRadioTelegram() throws IOException {
		write(new byte[] { 0x0a });

	}

	@Override
	public void sendReadDecoder() throws IOException {
		write(new byte[] { 0x0e });
	}

	@Override
	public Object read() throws IOException {
		return answerTel;
	}

	/**
	 * Frames a command as 0x87, two CRC bytes over the command, then the command itself; data[0]
	 * picks the expected reply, so the command needs at least one byte.
	 */
	protected void internalWrite(byte[] data) {
		byte[] crc = Checksum.getCrc3D65(data, 0, data.length);

		byte[] frame = new byte[data.length + 3];
		frame[0] = (byte) 0x87;
		frame[1] = crc[0];
		frame[2] = crc[1];

		switch (data[0]) {
		case 1: // Standard Reply
			currentPriosRequest = PriosRequest.READING_STANDARD_REPLY;
			bytesToRead = 14;
			break;
		case 2: // Start Radio Sending
			currentPriosRequest = PriosRequest.START_RADIO_SENDING;
			bytesToRead = 1;
			break;
		case 3: // Login
			currentPriosRequest = PriosRequest.LOGIN_REQUESTED;
			bytesToRead = 0; // depends on value of login-register
			break;
		case 4: // Reading Fabrication Number
			currentPriosRequest = PriosRequest.READING_FABRICATION_NUMBER;
			bytesToRead = 8;
			break;
		case 7: // Testing
			currentPriosRequest = null; // the prios answer can vary
			bytesToRead = 0;
			break;
		case 8: // Reading M Bytes
			currentPriosRequest = PriosRequest.READING_M_BYTES;
			// The count is the last command byte, as placed by sendReadingData.
			bytesToRead = data[data.length - 1] & 0xff;
			break;
		case 9: // Writing N Bytes
			currentPriosRequest = PriosRequest.WRITING_N_BYTES;
			bytesToRead = 1;
			break;
		case 10: // Radio Telegram Reply
			currentPriosRequest = null; // the prios answer can vary
			bytesToRead = 0;
			break;
		case 14: // Read decoder
			currentPriosRequest = null; // the prios answer can vary
			bytesToRead = 0;
			break;
		default:
			currentPriosRequest = null; // unknown device request
			bytesToRead = 0;
			break;
		}

		System.arraycopy(data, 0, frame, 3, data.length);
		bluetoothWriterReader.write(new HexString(frame));
		LOG.info("Wrote: " + (new HexString(frame)));
		// Listeners are told twice per write: first the command length, then the frame length,
		// which is 3 bytes more.
		for (IApplicationLayerStatusListener listener : listeners) {
			listener.onWrite(data.length);
		}
		sendUpAnswerTime = System.currentTimeMillis();
		for (IApplicationLayerStatusListener listener : listeners) {
			listener.onWrite(frame.length);
		}
	}

	protected Object internalRead() throws IOException {
		// Bytes to wait for: 1 for a bare acknowledge, 11 for the fabrication number, 15 for the
		// standard reply, and for memory reads 3 (acknowledge plus two CRC bytes) plus the count;
		// reading 16 bytes waits for 19. Zero means a single read is taken as the whole reply.
		int expectedAnswerLength = 0;
		if (currentPriosRequest != null) {
			switch (currentPriosRequest) {
			case LOGIN_REQUESTED:
			case WRITING_N_BYTES:
			case START_RADIO_SENDING:
				expectedAnswerLength = 1;
				break;
			case READING_FABRICATION_NUMBER:
				expectedAnswerLength = 11;
				break;
			case READING_M_BYTES:
				expectedAnswerLength = 3 + bytesToRead;
				break;
			case READING_STANDARD_REPLY:
				expectedAnswerLength = 15;
				break;
			default:
				expectedAnswerLength = 0;
			}
		}
		long currentTime = System.currentTimeMillis();
		byte next[] = null;
		HexString tmpHexSum = new HexString(new byte[0]);
		HexString tmpHex = null;

		// Reads at least once, then until the byte count reaches the expected length; time is
		// checked only after each read returns, and a timeout is returned as TimeoutEvent, not
		// thrown.
		do {
			byte[] tmpBytes = bluetoothWriterReader.read();
			tmpHex = new HexString(tmpBytes);
			// hier wird solange mit dem akkumulierten Strings verglichen bis das
			// Antworttelegramm komplett ist
			tmpHexSum.append(tmpHex);
			if ((System.currentTimeMillis() - currentTime) > 1500) {
				LOG.info("Time out occured!");
				return new TimeoutEvent("Timeout", System.currentTimeMillis());
			}
			LOG.info("Current tmpHex: " + tmpHexSum);
		} while (expectedAnswerLength > tmpHexSum.getByteCount());
		sendUpAnswerTime = System.currentTimeMillis();
		next = tmpHexSum.getByteArray();
		LOG.info("Finally read: " + tmpHexSum);
		// Decodes by the first byte: 0x78 (120) is an acknowledge, 0x87 (135) a framed reply, and
		// a high nibble of F an error telegram; anything else throws.
		switch (next[0] & 0xff) {
		case 120: // ACK
			if (next.length == 1) {
				return (new ReceiveAcknowledge(System.currentTimeMillis()));
			} else {
				// A longer acknowledge carries two CRC bytes at indices 1 and 2 over the payload
				// from index 3; the payload is returned only when both match, otherwise
				// IOException.
				byte crc[] = Checksum.getCrc3D65(next, 3, next.length);
				if ((crc[0] == next[1]) && (crc[1] == next[2])) {
					return (new ReceiveData(Arrays.copyOfRange(next, 3,
							next.length)));
				}
				throw new IOException();

			}
		case 135:
			// Returned whole, including 0x87 and the CRC bytes, without a CRC check.
			return (new ReceiveData(next));
		default: // Error Telegramm
			if ((next[0] & 0xF0) == 0xF0) {
				return (new ReceiveError("PRIOS error telegram", next,
						System.currentTimeMillis()));
			} else {
				LOG.error("Unexpected telegramtype detected. Was no PRIOS_IRDA_ telegram.");
				throw new IOException();
			}

		}
	}

	@Override
	public void shutDown() {
		release();
	}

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
		return btohCommunicationSettings;
	}

	@Override
	public EnumConnectionServiceStatus getStatus() {
		return bluetoothWriterReader.getStatus();
	}

	@Override
	public void release() {
		bluetoothWriterReader.close();
	}

	@Override
	public void reserve(ConfigurationCommunicationSettings communicationSettings) throws IOException {
		this.btohCommunicationSettings = communicationSettings;
		bluetoothWriterReader.setCommunicationSettings(communicationSettings);
		// If open returns false, the optical sync is skipped but sendSync below still runs.
		if (bluetoothWriterReader.open()){
			bluetoothWriterReader.write(TelegramConstants.OPTO_SYNC);
			long currentTime = System.currentTimeMillis();
			HexString tmpHex = new HexString(new byte[0]);
			// The accumulated buffer must equal the sync answer exactly; extra bytes keep the loop
			// going until the 1500 ms timeout throws.
			while (!tmpHex.equals(TelegramConstants.OPTO_SYNC_ANSWER)) {
				tmpHex.append(new HexString(bluetoothWriterReader.read()));
				if ((System.currentTimeMillis() - currentTime) > 1500) {
					LOG.info("Time out occured!");
					throw new IOException();
				}
			}
		}
		
		sendSync();

	}

	/**
	 * Sends the PRIOS wake-up, waits up to 1500 ms for the exact acknowledge and then restarts the
	 * idle timer; unlike internalRead, it throws on timeout.
	 */
	private void sendSync() throws IOException {
		long currentTime = System.currentTimeMillis();
		bluetoothWriterReader.write(TelegramConstants.PRIOS_WAKE_UP);
		HexString tmpHex = new HexString(new byte[0]);
		while (!tmpHex.equals(TelegramConstants.PRIOS_ACK)) {
			tmpHex.append(new HexString(bluetoothWriterReader.read()));
			if ((System.currentTimeMillis() - currentTime) > 1500) {
				LOG.info("Time out occured!");
				throw new IOException();
			}

		}
		sendUpAnswerTime = System.currentTimeMillis();
	}

	@Override
	public void setParams(ConfigurationCommunicationSettings communicationSettings) {
		this.btohCommunicationSettings = communicationSettings;
		bluetoothWriterReader.setCommunicationSettings(btohCommunicationSettings);
	}

}
