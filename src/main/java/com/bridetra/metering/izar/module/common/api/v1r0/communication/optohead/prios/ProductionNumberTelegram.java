/*
 * Parses the eight-byte fabrication number reply. The base class checks the length and keeps a
 * copy of the raw bytes, then this constructor stores the bytes a second time in reversed order
 * for getProductionNumber.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.prios;

import java.io.IOException;

/**
 * Repräsentiert die Fabrikationsnummer
 */
public final class ProductionNumberTelegram extends AbstractPriosTelegram {
	// **************************************************************************************************
	// CLASS CONSTANTS
	// **************************************************************************************************

	/** Tellänge der Fabrikationsnummer */
	public static final int		TELLENGTH	= 8;

	// **************************************************************************************************
	// PRIVATE ATTRIBUTES
	// **************************************************************************************************

	private final byte[]		productionNumber;

	// **************************************************************************************************
	// CONSTRUCTORS
	// **************************************************************************************************

	/**
	 * Initalisiert <code>ProductionNumberTelegram</code>
	 * @param bytes von IZAR gelesene Bytes
	 * @throws IOException wenn die Tellänge nicht stimmt
	 */
	public ProductionNumberTelegram(final byte[] bytes) throws IOException {
		// Must run first: it throws IOException unless exactly eight bytes arrived, which keeps
		// every index in the loop below inside the array.
		super(bytes, ProductionNumberTelegram.TELLENGTH);

		this.productionNumber = new byte[ProductionNumberTelegram.TELLENGTH];

		// Reverses the byte order: i counts up while j counts down, so input {0x01 .. 0x08} yields
		// {0x08 .. 0x01}.
		for (int i = 0, j = ProductionNumberTelegram.TELLENGTH - 1; i < ProductionNumberTelegram.TELLENGTH; i++, j--) {
			this.productionNumber[i] = bytes[j];
		}
	}

	// **************************************************************************************************
	// PASSIVE METHODS
	// **************************************************************************************************

	public final byte[] getProductionNumber() {
		// Returns the stored array itself, so a caller's changes show up in later calls.
		return this.productionNumber;
	}
}
