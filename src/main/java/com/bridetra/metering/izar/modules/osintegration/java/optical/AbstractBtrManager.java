/*
 * Decodes telegrams from a BTR receiver. Each telegram is 0x11, a length byte L, L bytes of radio
 * frame, a 2-byte frame checksum, 2 DQR bytes, a 4-byte relative timestamp and a 2-byte outer
 * checksum, L + 12 bytes in all. getDataFive splits a byte chunk with telegramReady and decodes
 * each piece with fillRawMessage(byte[]), keeping an incomplete tail in bufferedData for the next
 * call. fillRawMessage(InputStream) instead reads one telegram field by field. Both variants add
 * reserveTimeStamp to the relative time.
 */
package com.bridetra.metering.izar.modules.osintegration.java.optical;

import com.bridetra.metering.izar.module.common.api.v1r0.bean.EnumModuleType;
import com.bridetra.metering.izar.module.common.api.v1r0.bean.QualityIndicator;
import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.Checksum;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractBtrManager {

	private static final Logger LOG = LoggerFactory.getLogger(AbstractBtrManager.class);

	/**
	 * Unconsumed tail of the previous getDataFive call, prepended to the next chunk; because it
	 * carries over, the chunks must come in order from one stream.
	 */
	private byte[] bufferedData;

	private long reserveTimeStamp;

	protected final List<RawMessage> getDataFive(byte[] data) {
		List<RawMessage> rawMessages = new ArrayList<>();

		byte[] frames = data;

		// Lets a telegram split across reads be parsed whole: with L = 20, 10 bytes in one chunk
		// and 22 in the next give the full 32 bytes.
		if (bufferedData != null) {
			byte[] tmp = new byte[bufferedData.length + frames.length];
			System.arraycopy(bufferedData, 0, tmp, 0, bufferedData.length);
			System.arraycopy(frames, 0, tmp, bufferedData.length, frames.length);
			frames = tmp;
		}

		while (frames != null && frames.length > 0) {

			final int length = telegramReady(frames);

			if (length > 0 && frames.length >= length) {

				final byte[] frame = Arrays.copyOfRange(frames, 0, length);

				// A null result (bad checksum) skips this telegram, but its bytes are still
				// consumed below, so later telegrams in the chunk are still parsed.
				final RawMessage rawMessage = fillRawMessage(frame);
				if (rawMessage != null) {
					rawMessages.add(rawMessage);
				}

				frames = Arrays.copyOfRange(frames, length, frames.length);
				// The leftover has already been merged into frames, so it is cleared to keep it
				// from being prepended twice.
				bufferedData = null;
			} else {
				// keep a telegram not yet complete (or its first byte alone) for the next read, drop anything else
				if (length > 0 || (frames.length < 2 && frames[0] == 0x11)) {
					// For example 0x11 0x14 followed by only 5 bytes is kept, while 0x11 0x00, or
					// a chunk that does not start with 0x11, is dropped whole.
					bufferedData = Arrays.copyOfRange(frames, 0, frames.length);
				} else {
					bufferedData = null;
				}

				frames = null;
			}
		}

		return rawMessages;
	}

	/**
	 * Computes the expected size from the header alone, without checking that those bytes are
	 * present: L = 20 gives 2 + 20 + 2 + 2 + 4 + 2 = 32. Returns 0 when there are fewer than 2
	 * bytes, when the first byte is not 0x11, or when L = 0.
	 */
	protected final int telegramReady(byte[] data) {
		if ((data == null) || (data.length < 2)) {
			return 0;
		}

		if (data[0] != 0x11) {
			return 0;
		}

		final int telegramLength = data[1] & 0xff;
		if (telegramLength == 0) {
			return 0;
		}

		return 2 + telegramLength + 2 + 2 + 4 + 2;
	}

	/**
	 * Returns null when no telegram is queued, when the first byte is not 0x11, or when reading
	 * fails, since every exception is caught and logged. Both checksum fields are read only to
	 * advance past them.
	 */
	protected RawMessage fillRawMessage(InputStream input) {
		RawMessage rawTel = null;

		try {
			final int cField = input.read();

			if (cField == 0x11) {
				// LField
				final int lField = input.read();

				if (lField == 0) {
					LOG.info("Get 0x11 0x00... No telegram in the queue...");
				} else {
					LOG.info("We got a telegram (size {})", Integer.toString(lField));

					final byte[] rawTelegram = new byte[lField];
					final byte[] checkSum1 = new byte[2];
					final byte[] dqr = new byte[2];
					final byte[] ts = new byte[4];
					final byte[] checkSum2 = new byte[2];

					// Reading the content (rawTelegram)
					read(input, rawTelegram);
					// checksum radio frame
					read(input, checkSum1);
					// DQR
					read(input, dqr);
					// relative timestamp
					read(input, ts);
					// checksum PL
					read(input, checkSum2);

					HexString timeStampHs = new HexString(ts);

					// Scales by 1000 / 512: a counter of 1024 gives 2000, and a counter of 1 gives
					// 1 because integer division truncates.
					final long relatieTimestamp = timeStampHs.getTypeC(true).longValue() * 1000L / 512L;

					final long absoluteTimestamp = relatieTimestamp + reserveTimeStamp;

					rawTel = new RawMessage(rawTelegram, absoluteTimestamp);
					rawTel.setModuleType(EnumModuleType.R3);
					rawTel.setReceptionQualityIndicator(new QualityIndicator(dqr[0] & 0xff, "DQR"));
				}
			} else {
				LOG.info("Got an unexpected byte : {} ", Integer.toHexString(cField));
			}
		} catch (Exception e) {
			LOG.error("Could not read data from BTR");
			LOG.debug(e.getMessage(), e);
		}

		return rawTel;
	}

	/**
	 * Returns null for a short or zero-length header, a missing start byte, or a mismatch in
	 * either checksum, comparing the outer checksum first.
	 */
	protected RawMessage fillRawMessage(byte[] data) {

		RawMessage rawTel = null;

		// Check valid telegram

		if ((data == null) || (data.length < 2)) {
			return rawTel;
		}

		// 1st byte should be 0x11
		if (data[0] != 0x11) {
			return rawTel;
		}

		// total length
		final int wholeLength = data.length;

		// length of radio frame
		final int telegramLength = data[1] & 0xff;
		if (data[1] == 0) {
			return rawTel;
		}

		if (wholeLength < 2 + telegramLength + 2 + 2 + 4 + 2) {
			return rawTel;
		}

		// read actual 16 bits checksum whole telegram
		byte[] checkSumWholeActual = { data[wholeLength - 2], data[wholeLength - 1] };

		// extract radio frame and timestamp
		final byte[] part1 = Arrays.copyOfRange(data, 2, 2 + telegramLength);

		// The outer checksum covers the radio frame plus DQR and timestamp and skips the frame
		// checksum: for L = 20 these are bytes 2..21 and 24..29.
		final byte[] part2 = Arrays.copyOfRange(data, 2 + telegramLength + 2, data.length - 2);

		final byte[] combined = new byte[part1.length + part2.length];

		System.arraycopy(part1, 0, combined, 0, part1.length);
		System.arraycopy(part2, 0, combined, part1.length, part2.length);

		// compute actual 16 bits checksum whole telegram
		byte[] checkSumWholeCalc = Checksum.getTwoByteCheckSumLSBF(combined, 0, combined.length);

		if ((checkSumWholeActual[0] != checkSumWholeCalc[0])
				|| (checkSumWholeActual[1] != checkSumWholeCalc[1])) {
			return rawTel;
		}

		final byte[] rawFrame = Arrays.copyOfRange(data, 2, 2 + telegramLength);

		// read actual 16 bits checksum radio frame
		byte[] checkSumRadioFrameActual = { data[telegramLength + 2],
				data[telegramLength + 2 + 1] };

		// compute actual 16 bits checksum radio frame
		byte[] checkSumRadioFrameCalc = Checksum.getTwoByteCheckSumLSBF(rawFrame, 0,
				rawFrame.length);

		if ((checkSumRadioFrameActual[0] != checkSumRadioFrameCalc[0])
				|| (checkSumRadioFrameActual[1] != checkSumRadioFrameCalc[1])) {
			return rawTel;
		}

		// get reception quality index
		final byte[] dqr = { data[data.length - 8], data[data.length - 7] };

		// get relative time
		final byte[] ts = Arrays.copyOfRange(data, data.length - 6, data.length - 2);

		HexString timeStampHs = new HexString(ts);

		final long relatieTimestamp = timeStampHs.getTypeC(true).longValue() * 1000L / 512L;

		final long absoluteTimestamp = relatieTimestamp + reserveTimeStamp;

		rawTel = new RawMessage(rawFrame, absoluteTimestamp);
		rawTel.setModuleType(EnumModuleType.R3);
		rawTel.setReceptionQualityIndicator(new QualityIndicator(dqr[0] & 0xff, "DQR"));

		return rawTel;
	}

	/**
	 * @return the reserveTimeStamp
	 */
	public long getReserveTimeStamp() {
		return reserveTimeStamp;
	}

	/**
	 * @param reserveTimeStamp
	 *            the reserveTimeStamp to set
	 */
	public void setReserveTimeStamp(long reserveTimeStamp) {
		this.reserveTimeStamp = reserveTimeStamp;
	}

	/**
	 * Loops because InputStream.read may return fewer bytes than requested; it blocks until the
	 * buffer is full and throws EOFException if the stream ends first.
	 */
	private static int read(InputStream input, byte[] buffer) throws IOException {

		final int length = ArrayUtils.getLength(buffer);
		if (length < 0) {
			throw new IllegalArgumentException("Length must not be negative: " + length);
		}
		int remaining = length;
		while (remaining > 0) {
			final int location = length - remaining;
			final int count = input.read(buffer, location, remaining);
			if (-1 == count) { // EOF
				throw new EOFException("End of stream after " + (length - remaining) + " of " + length + " bytes");
			}
			remaining -= count;
		}
		return length - remaining;
	}
}
