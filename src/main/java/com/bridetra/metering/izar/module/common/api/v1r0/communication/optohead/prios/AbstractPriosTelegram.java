package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.prios;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.IScanTelegram;

import java.io.IOException;

/**
 * Baseklasse für alle Prios-Telegramme. 
 * Prüft, ob die erhaltene Tellänge mit der erwarteten übereinstimmt.
 */
public abstract class AbstractPriosTelegram implements IScanTelegram {
	// **************************************************************************************************
	// PRIVATE ATTRIBUTES
	// **************************************************************************************************

	private final byte[]	telegramBytes;

	// **************************************************************************************************
	// CONSTRUCTORS
	// **************************************************************************************************

	/**
	 * Initialisiert <code>AbstractPriosTelegram</code>
	 * @param telegramBytes Erhaltene Telegrammbytes
	 * @param expectedLen Erwartete Tellänge
	 * @throws IOException wenn die Tellänge nicht der erwarteten entspricht
	 */
	public AbstractPriosTelegram(final byte[] telegramBytes, final int expectedLen) throws IOException {
		super();
		// The length must match exactly, so both shorter and longer input fail. The IOException
		// carries no message, and a null array throws NullPointerException before this check runs.
		if (telegramBytes.length != expectedLen) {
			throw new IOException();
		}
		// The bytes are copied, so later writes to the caller's array do not change the stored
		// telegram.
		this.telegramBytes = telegramBytes.clone();
	}

	// **************************************************************************************************
	// PASSIVE METHODS
	// **************************************************************************************************

	public byte[] getTelegramBytes() {
		return this.telegramBytes;
	}
}
