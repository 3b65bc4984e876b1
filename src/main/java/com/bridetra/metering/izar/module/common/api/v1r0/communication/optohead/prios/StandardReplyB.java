/*
 * Splits the twelve-byte standard reply of type B into meter fields. Compared with type A, it adds
 * sub and patch version bytes after the main version and shifts the remaining fields two places
 * back. It carries no CI field, repetition period or alarms.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.prios;

import java.io.IOException;

/**
 * Repräsetiert Standard Antwort Typ B
 */
public final class StandardReplyB extends AbstractPriosTelegram {
	// **************************************************************************************************
	// CLASS CONSTANTS
	// **************************************************************************************************

	/** Tellänge der Standard Antwort Typ B */
	public static final int		TELLENGTH	= 12;

	// **************************************************************************************************
	// PRIVATE ATTRIBUTES
	// **************************************************************************************************

	private final byte		radioModuleType;
	private final byte[]	manufacturer;
	private final byte[]	serialNumber;
	private final byte		mainVersion;
	private final byte		subVersion;
	private final byte		patchVersion;
	private final byte		generationOfMeter;
	private final byte		medium;

	// **************************************************************************************************
	// CONSTRUCTORS
	// **************************************************************************************************

	/**
	 * Initialisiert <code>StandardReplyB</code>
	 * @param bytes von IZAR gelesene Bytes
	 * @throws IOException wenn die Tellänge nicht stimmt
	 */
	public StandardReplyB(final byte[] bytes) throws IOException {
		// Rejects any length other than twelve before the fixed offsets 0 to 11 are read.
		super(bytes, StandardReplyB.TELLENGTH);
		this.serialNumber = new byte[4];
		this.manufacturer = new byte[2];
		this.radioModuleType = bytes[0];
		this.mainVersion = bytes[1];
		// Bytes 1 to 3 give main, sub and patch version in that order.
		this.subVersion = bytes[2];
		this.patchVersion = bytes[3];
		// Manufacturer bytes 4 and 5 are kept in received order.
		this.manufacturer[0] = bytes[4];
		this.manufacturer[1] = bytes[5];
		this.generationOfMeter = bytes[6];
		this.medium = bytes[7];
		// Serial number bytes 8 to 11 are reversed, so serialNumber[0] comes from the last byte of
		// the telegram: received 0x78 0x56 0x34 0x12 give {0x12, 0x34, 0x56, 0x78}.
		this.serialNumber[0] = bytes[11];
		this.serialNumber[1] = bytes[10];
		this.serialNumber[2] = bytes[9];
		this.serialNumber[3] = bytes[8];
	}

	// **************************************************************************************************
	// PASSIVE METHODS
	// **************************************************************************************************

	public final byte getGenerationOfMeter() {
		return this.generationOfMeter;
	}

	public final byte getMainVersion() {
		return this.mainVersion;
	}

	public final byte[] getManufacturer() {
		// Returns the stored array, not a copy; the same holds for getSerialNumber.
		return this.manufacturer;
	}

	public final byte getMedium() {
		return this.medium;
	}

	public final byte getPatchVersion() {
		return this.patchVersion;
	}

	public final byte getRadioModuleType() {
		return this.radioModuleType;
	}

	public final byte[] getSerialNumber() {
		return this.serialNumber;
	}

	public final byte getSubVersion() {
		return this.subVersion;
	}
}
