package com.bridetra.metering.izar.module.common.api.v1r0.hw;

import java.io.IOException;

/**
 * Funktionalität zur Verwaltung der Konfigurationen aller primären Module bzw.
 * anderer Einheiten, welche die Kommunikation mit der IZAR Base Station erlauben.
 */
public interface IPrimaryModuleMngService {
	/**
	 * liest die Software-Version des <code>PrimaryModule</code> aus
	 * @param primaryModule {@link PrimaryModule} dessen Software-Versionsnummer gelesen werden soll
	 * @return {@link String} mit der gelesenen Software-Versionsnummer
	 * @throws IOException wenn nachfolgende Fehler auftreten:
	 * <ul>
	 *  <li>Programmmodul <code>PrimaryModule</code> nicht erreichbar bzw. nicht antwortend
	 *  <li>Programmmodul <code>PrimaryModule</code> liefert eine fehlerhafte Antwort
	 * </ul>
	 */
	String getFirmwareVersion(final PrimaryModule primaryModule) throws IOException;
}
