package com.bridetra.metering.izar.modules.osintegration.java.optical;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

/**
 * Commands written to the Bluetooth receiver (BT-R) and the Bluetooth optical heads, and the answers awaited.
 * <p>
 * Only {@link #PRIOS_ACK} and the framed part of {@link #HY_WAKE_UP} (a HyGroup IrDA reset telegram, C-field 0x80)
 * follow from the protocols; the other values stand for the devices' command bytes.
 */
public final class TelegramConstants {

	/** Sync command to the optical head after opening the connection. */
	public static final HexString OPTO_SYNC = new HexString(0xF0, 0x01);
	/** Answer of the optical head to {@link #OPTO_SYNC}. */
	public static final HexString OPTO_SYNC_ANSWER = new HexString(0xF0, 0x81);
	/** Optical wake-up of a PRIOS meter. */
	public static final HexString PRIOS_WAKE_UP = new HexString(0x55, 0x55, 0x55, 0x55);
	/** Acknowledge of the PRIOS meter. */
	public static final HexString PRIOS_ACK = new HexString(0x78);
	/** Optical wake-up of a HyGroup meter, followed by the reset telegram asking for its setup telegram. */
	public static final HexString HY_WAKE_UP = new HexString(0xAA, 0xAA, 0x00, 0xBF, 0x01, 0x00, 0x01, 0x00, 0x80, 0xE7,
			0x1A, 0xEF);
	/** Asks the BT-R for up to five buffered telegrams, extended format. */
	public static final HexString BTR_WRITE_GET_FIVE_EXTENDED = new HexString(0xB5);
	/** Asks the BT-R for one buffered telegram, extended format. */
	public static final HexString BTR_WRITE_GET_ONE_EXTENDED = new HexString(0xB1);
	/** Asks the optical head for its name. */
	public static final HexString OPTO_GET_NAME = new HexString(0xC1);
	/** Asks the optical head for its firmware version. */
	public static final HexString OPTO_GET_FIRMWARE = new HexString(0xC2);
	/** Asks the optical head for its hardware version. */
	public static final HexString OPTO_GET_HARDWARE = new HexString(0xC3);

	private TelegramConstants() {
	}
}
