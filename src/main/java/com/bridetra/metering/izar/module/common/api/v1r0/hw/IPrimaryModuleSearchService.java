package com.bridetra.metering.izar.module.common.api.v1r0.hw;

import java.util.List;

/**
 * Funktionalität zur Suche und zum Auflisten nach bzw. von primären Modulen bzw. anderen Einheiten,
 * welche die Kommunikation mit der IZAR Base Station erlauben.
 */
public interface IPrimaryModuleSearchService {
	// ************************************************************************************************
	// NESTED CLASSES/INTERFACES
	// ************************************************************************************************
	
	public interface ISearchLister {
		/**
		 * Called once for each newly found module, and those modules also appear in the list the
		 * search returns. The lister passed to a search may be null.
		 */
		void onModuleDiscovered(final PrimaryModule foundModule);
	}
	
	/**
	 * sucht nach Schlüsselschalter Empfänger - Bi-Directional Testreader,
	 * die über Bluetooth erreichbar sind
	 * @param lister Listener, welcher alle neu gefundenen Programmmodule {@link PrimaryModule} erhält (kann <code>null</code> sein)
	 * @return liste mit den gefundenen Programmmodulen {@link PrimaryModule}
	 */
	List<PrimaryModule> searchReceiverOverBt(final ISearchLister lister);
	
	/**
	 * sucht nach Konfigurator - Bi-Directional Bluetooth Optical Head (auch Optokopf oder Optohead genannt),
	 * welche über Bluetooth erreichbar sind
	 * @param lister Listener, welcher alle neu gefundenen Programmmodule {@link PrimaryModule} erhält (kann <code>null</code> sein)
	 * @return liste mit den gefundenen Programmmodulen {@link PrimaryModule}
	 */
	List<PrimaryModule> searchConfigOverBt(final ISearchLister lister);
	
	/**
	 * Bricht die aktuelle Suche ab
	 */
	void cancelCurrentSearch();
}
