package com.bridetra.metering.izar.module.common.api.v1r0.monitor;

/**
 * Interface für einen TaskController, welcher dem Ausführenden einer Task ermöglicht, seinen Status zu setzen.
 */
public interface ITaskController extends ITaskStatus {
	// ************************************************************************************************
	// CLASS CONSTANTS
	// ************************************************************************************************
	
	public final static double PROGRESS_00_PERCENT		= 0.0;
	/**
	 * Progress values are fractions from 0.0 to 1.0, not percent numbers; PROGRESS_50_PERCENT is
	 * 0.5. A subtask made by createSubTask with delta 0.5 while this task is at 0.25 moves this
	 * task from 0.25 to 0.75 as it goes from 0.0 to 1.0.
	 */
	public final static double PROGRESS_05_PERCENT		= 0.05;
	public final static double PROGRESS_10_PERCENT		= 0.1;
	public final static double PROGRESS_15_PERCENT		= 0.15;
	public final static double PROGRESS_20_PERCENT		= 0.2;
	public final static double PROGRESS_25_PERCENT		= 0.25;
	public final static double PROGRESS_30_PERCENT		= 0.3;
	public final static double PROGRESS_40_PERCENT		= 0.4;
	public final static double PROGRESS_50_PERCENT		= 0.5;
	public final static double PROGRESS_60_PERCENT		= 0.6;
	public final static double PROGRESS_70_PERCENT		= 0.7;
	public final static double PROGRESS_75_PERCENT		= 0.75;
	public final static double PROGRESS_80_PERCENT		= 0.8;
	public final static double PROGRESS_90_PERCENT		= 0.9;
	public final static double PROGRESS_99_PERCENT		= 0.99;
	public final static double PROGRESS_COMPLETE		= 1.0;
	
	// ************************************************************************************************
	// PUBLIC METHODS
	// ************************************************************************************************

	/**
	 * Meldet, dass der Task abgebrochen wurde.
	 */
	public void setCancelled();
	
	/**
	 * Liefert, ob diese Task abgebrochen werden darf.
	 * 
	 * @return
	 * 	<code>true</code>, wenn die Task abgebrochen werden darf, andernfalls <code>false</code>.
	 */
	public boolean isCancelable();
	
	/**
	 * Definiert die Möglichkeit, diese Task abzubrechen.
	 * 
	 * @param cancelable
	 * 	<code>true</code>, wenn die Task abgebrochen werden darf, andernfalls <code>false</code>.
	 */
	public void setCancelable(final boolean cancelable);
	
	/**
	 * Meldet, dass der Task erfolgreich ausgeführt wurde.
	 */
	public void setDone();
	
	/**
	 * Definiert in Prozent, wie weit diese Task zum Zeitpunkt abgeschlossen ist.
	 * 
	 * @param progress
	 * 	Fortschritt der Task in Prozent (0.0 - 1.0).
	 */
	public void setProgress(final double progress);
	
	/**
	 * Sets the status message and the progress in a single call; the enum form takes the message
	 * from an enum constant.
	 */
	public <T extends Enum<T>> void setProgress(final T status, final double progress);
	
	/**
	 * This is the string form of the status-and-progress overload, with progress again given as a
	 * fraction from 0.0 to 1.0.
	 */
	public void setProgress(final String status, final double progress);

	/**
	 * Simuliert die Ausführung der Task über eine Zeitspanne.
	 * Die Methode kehrt SOFORT zurück und führt die Simulation parallel aus.
	 * Dabei wird der Fortschritt bei angegebenem Ende erreicht, dann wird dieser Task beendet.
	 * 
	 * @param endProgress
	 * 	Fortschritt, welcher im angegebenen Ende erreicht werden soll.
	 * @param milliseconds
	 * 	die Zeitspanne für die Simulation in Millisekunden.
	 */
	public void setProgressTimer(final double endProgress, final double milliseconds);
	/**
	 * Like the overload above, this returns immediately and simulates progress up to endProgress
	 * before ending the task, but it also sets the given status message.
	 */
	public void setProgressTimer(final String message, final double endProgress, final double milliseconds);
	
	/**
	 * Definiert die aktuelle Statusnachricht.
	 * <p>
	 * Eine Statusnachricht ist die textuelle Darstellung einer Information,
	 * in welche der Status des Tasks eingefärbt ist.
	 * <p>
	 * Eine Statusnachricht ist eine textuelle Darstellung eines Tasks in
	 * unterschiedlichen Ausführungsstadiums, dementsprechend kann der Text
	 * in<ul>
	 * <li>einem positiven Kontext stehen (auf dem Weg wichtiger Meilensteine),</li>
	 * <li>einem neutralen Kontext stehen (Verwendung von Wartezuständen) oder
	 * <li>einem negativen Kontext stehen (fehlerhafte Fälle, Abbrüche).</ul>
	 * 
	 * @param message
	 * 	die aktuelle Statusnachricht.
	 */
	public <T extends Enum<T>> void setStatus(final T message);
	/**
	 * This is the string form of setStatus. Listeners receive the new text through statusChanged.
	 */
	public void setStatus(final String message);
	
	/**
	 * Meldet bei Vorliegen eines Fehlers, dass der entsprechende Task abgebrochen wurde.
	 * 
	 * @param errorMessage
	 * 	Fehlermeldung
	 */
	public <T extends Enum<T>> void setErrorMessage(final T errorMessage);
	/**
	 * This is the string form of setErrorMessage. Setting an error marks the task as aborted, so
	 * isError reports true and getErrorMessage returns this text.
	 */
	public void setErrorMessage(final String errorMessage);
	
	/**
	 * Erzeugt einen TaskController zum Kontrollieren eines Unterauftrags.
	 * Für den Fall, dass dieser Task aus seinem aktuellen Stadium heraus
	 * eine bestimmte Menge an Prozent umfasst, so wird der Teilauftrag mit 
	 * einem eingeschränkten Fortschrittsdelta generiert.
	 * <p>
	 * Angenommen der aktuelle Task habe von 0,25 bis 0,75 den Fortschritt
	 * erreicht und will nun einen Unterauftrag starten, welcher die gesamte verbleibende
	 * Spanne von 0 bis 1,0 abschließt, so kann durch Angabe des Fortschrittsdeltas 0,5
	 * ein Unterauftrag generiert werden, dessen Fortschrittspanne von dem aktuellen Stadium
	 * und exakt das Delta selbst umfasst. Der Untertask kann also Fortschritt von 0,25 bis 0,75
	 * erreichen.
	 * 
	 * @param progressDelta
	 * 	die Fortschrittsspanne, welche für den Teilauftrag zu nutzen ist.
	 * 
	 * @return
	 * 	einen Teilauftrag, dessen Fortschritt nur in einer begrenzten Spanne liegen kann.
	 */
	public ITaskController createSubTask(final double progressDelta);
}
