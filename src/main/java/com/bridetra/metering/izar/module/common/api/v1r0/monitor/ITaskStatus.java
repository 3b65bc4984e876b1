package com.bridetra.metering.izar.module.common.api.v1r0.monitor;

/**
 * Interface für einen TaskStatus, welcher dem Initiator der Task ermöglicht, den Status zu überwachen.
 */
public interface ITaskStatus {
	// ************************************************************************************************
	// PUBLIC METHODS
	// ************************************************************************************************

	/**
	 * Fügt einen Änderungslistener hinzu.
	 * 
	 * @param listener
	 * 	der Änderungslistener, welcher hinzuzufügen ist.
	 * 
	 * @see ITaskChangeListener
	 */
	public void addListener(final ITaskChangeListener listener);

	/**
	 * Removes the listener.
	 * 
	 * @param listener
	 * 	der Änderungslistener, welcher zu entfernen ist.
	 * 
	 * @see ITaskChangeListener
	 */
	public void removeListener(final ITaskChangeListener listener);
	
	/**
	 * Liefert die Fehlermeldung bei Vorliegen eines Fehlers
	 * 
	 * @return 
	 * 	die Fehlermeldung bei Vorliegen eines Fehlers, sonst <code>null</code>
	 */
	public String getErrorMessage();

	/**
	 * Liefert den aktuellen Fortschritt des Auftrags in Prozent (0.0 - 1.0).
	 * 
	 * @return
	 * 	der aktuelle Fortschritt.
	 */
	public double getProgress();
	
	/**
	 * Liefert <code>true</code>, falls der Task bereits vor dem Abschluss abgebrochen wurde.
	 * 
	 * @return
	 * 	<code>true</code> wenn Task abgebrochen wurde, sonst <code>false</code>
	 */
	public boolean isCancelled();
	
	/**
	 * Liefert <code>true</code>, falls der Task abgeschlossen wurde, unabhängig davon, ob diese erfolgreich war oder nicht.
	 * 
	 * @return
	 * 	<code>true</code> wenn Task beendet ist, sonst <code>false</code>
	 */
	public boolean isDone();
	
	/**
	 * Returns <code>true</code> if the task encountered an error.
	 * 
	 * @return 
	 * 	<code>true</code> wenn Task einen Fehler aufweist, sonst <code>false</code>.
	 */
	public boolean isError();
	
	/**
	 * Liefert <code>true</code>, falls der Task unterbrochen wurde.
	 * 
	 * @return
	 * 	<code>true</code> wenn Task unterbrochen wurde, sonst <code>false</code>
	 */
	public boolean isInterrupted();
	
	/**
	 * Liefert die aktuelle Statusnachricht.
	 * 
	 * @return die Statusnachricht
	 */
	public String getStatus();
}
