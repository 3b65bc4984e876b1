package com.bridetra.metering.izar.module.readout.api.v1r0;

import com.bridetra.metering.izar.module.readout.api.v1r0.iface.IInterpretMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.iface.IInterpretMBusWired;

import java.io.IOException;

/**
 * This is the interface for all modules API which provide some wiring application knowhow
 *
 */
public interface IReadoutInterpretSPI {

	/**
	 * Implementations are found by IzarReadoutService through ServiceLoader, so each needs a
	 * public no-argument constructor and a provider registration.
	 */
	void init() throws IOException;

	void shutdown() throws IOException;

	//---------------------------------------------
	// APIs
	//---------------------------------------------
	IInterpretMBusRadio getInterpretMBusRadio();

	IInterpretMBusWired getInterpretMBusWired();
}
