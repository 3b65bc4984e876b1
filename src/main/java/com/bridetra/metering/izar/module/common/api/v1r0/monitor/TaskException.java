/*
 * Unchecked exception for task failures that carries only a message, so methods can throw it
 * without declaring it.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.monitor;

/**
 * Ausnahmefehlerschicht für Task-Fehler
 */
public class TaskException extends RuntimeException {
	// ************************************************************************************************
	// CLASS CONSTANTS
	// ************************************************************************************************
	
	/**
	 * @see java.io.Serializable
	 */
	private static final long serialVersionUID = 577916723770886114L;

	// ************************************************************************************************
	// CONSTRUCTORS
	// ************************************************************************************************
	
	/**
	 * Initialisiert die Ausnahmefehlerschicht mit entsprechender Meldung.
	 */
	public TaskException(final String message) {
		// Hands the message to RuntimeException, where getMessage returns it; no cause is
		// attached.
		super(message);
	}
}
