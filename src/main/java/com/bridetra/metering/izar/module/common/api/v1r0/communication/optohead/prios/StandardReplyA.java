/*
 * Splits the fourteen-byte standard reply of type A into meter fields. The base constructor
 * rejects any other length and keeps a raw copy. This constructor then reads each field at a fixed
 * offset in the received array. Single bytes are copied as they are, while the multi-byte serial
 * number and alarms are turned around.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.prios;

import java.io.IOException;

/**
 * Repräsentiert Standard Antwort Typ A
 */
public final class StandardReplyA extends AbstractPriosTelegram {
	// **************************************************************************************************
	// CLASS CONSTANTS
	// **************************************************************************************************

	/** Tellänge der Standard Antwort Typ A */
	public static final int		TELLENGTH	= 14;

	// **************************************************************************************************
	// PRIVATE ATTRIBUTES
	// **************************************************************************************************

	private final byte		radioModuleType;
	private final byte[]	manufacturer;
	private final byte[]	serialNumber;
	private final byte		mainVersion;
	private final byte		generationOfMeter;
	private final byte		ciField;
	private final byte		medium;
	private final byte		repetitionPeriod;
	private final byte[]	alarms;

	// **************************************************************************************************
	// CONSTRUCTORS
	// **************************************************************************************************

	/**
	 * Initialisiert <code>StandardReplyA</code>
	 * @param bytes von IZAR gelesene Bytes
	 * @throws IOException wenn die Tellänge nicht stimmt
	 */
	public StandardReplyA(final byte[] bytes) throws IOException {
		// The length check comes first, so indexes 0 to 13 below are always in range.
		super(bytes, StandardReplyA.TELLENGTH);
		this.serialNumber = new byte[4];
		this.alarms = new byte[2];
		this.manufacturer = new byte[2];
		this.radioModuleType = bytes[0];
		this.mainVersion = bytes[1];
		// Manufacturer bytes 2 and 3 keep the received order, unlike the serial number and alarms.
		this.manufacturer[0] = bytes[2];
		this.manufacturer[1] = bytes[3];
		this.generationOfMeter = bytes[4];
		this.medium = bytes[5];
		// Bytes 6 to 9 are stored reversed: received 0x78 0x56 0x34 0x12 give serialNumber {0x12,
		// 0x34, 0x56, 0x78}.
		this.serialNumber[0] = bytes[9];
		this.serialNumber[1] = bytes[8];
		this.serialNumber[2] = bytes[7];
		this.serialNumber[3] = bytes[6];
		// Offsets 10 and 11 exist only in type A; type B ends with the serial number instead.
		this.ciField = bytes[10];
		this.repetitionPeriod = bytes[11];
		// Bytes 12 and 13 are swapped the same way, so alarms[0] holds byte 13.
		this.alarms[0] = bytes[13];
		this.alarms[1] = bytes[12];
	}

	// **************************************************************************************************
	// PASSIVE METHODS
	// **************************************************************************************************

	public final byte[] getAlarms() {
		// The array getters return the stored arrays, not copies.
		return this.alarms;
	}

	public final byte getCiField() {
		return this.ciField;
	}

	public final byte getMedium() {
		return this.medium;
	}

	public final byte getGenerationOfMeter() {
		return this.generationOfMeter;
	}

	public final byte getMainVersion() {
		return this.mainVersion;
	}

	public final byte[] getManufacturer() {
		return this.manufacturer;
	}

	public final byte getRadioModuleType() {
		return this.radioModuleType;
	}

	public final byte getRepetitionPeriod() {
		return this.repetitionPeriod;
	}

	public final byte[] getSerialNumber() {
		return this.serialNumber;
	}
}
