package com.bridetra.metering.izar.module.common.api.v1r0.monitor;

/**
 * Interface für Änderungslistener des TaskStatus.
 */
public interface ITaskChangeListener {
	// ************************************************************************************************
	// PUBLIC METHODS
	// ************************************************************************************************
	
	/**
	 * Wird aufgerufen, wenn sich der Fortschritt geändert hat.
	 * 
	 * @param progress
	 * 	die aktuelle Fortschritt.
	 */
	public void progressChanged(final double progress);
	
	/**
	 * Wird aufgerufen, wenn sich der Status (Nachricht) geändert hat.
	 * 
	 * @param message
	 * 	die aktuelle Statusnachricht.
	 */
	public void statusChanged(final String message);
	
	/**
	 * Wird aufgerufen, wenn diese Task (nicht) mehr abbrechbar ist.
	 *  
	 * @param cancelable <code>true</code> wenn der Task jetzt abbrechbar ist
	 */
	public void cancelableChanged(final boolean cancelable);
	
	/**
	 * Wird aufgerufen, wenn beim Ausführen des Task ein Fehler aufgetreten ist.
	 * 
	 * @param errormessage
	 * 	Fehlermeldung
	 */
	public void errorSet(final String errormessage);
	
	/**
	 * Wird aufgerufen, wenn der Task erfolgreich ausgeführt wurde und nun keine weiteren Änderungen mehr auftreten.
	 */
	public void doneSet();
	
	/**
	 * Wird aufgerufen, wenn der Task abgebrochen wurde und nun keine weiteren Änderungen mehr auftreten.
	 */
	public void cancelledSet();
}
