/*
 * Names six Prios request kinds as plain enum constants carrying no fields or behaviour.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.prios;

/**
 * Enthält alle Prios-Anfragen
 */
public enum PriosRequest {
	READING_M_BYTES,
	READING_STANDARD_REPLY,
	READING_FABRICATION_NUMBER,
	LOGIN_REQUESTED,
	WRITING_N_BYTES,
	START_RADIO_SENDING
}
