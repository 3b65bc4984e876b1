/*
 * Provides the readout interpretation service: one wireless and one wired interpreter are created
 * in the constructor, and every getter call hands out those same two instances, so any state
 * inside them is shared by all callers. init checks the license and throws IllegalStateException
 * when validation fails; the getters return the interpreters whether or not init was called.
 */
package com.bridetra.metering.izar.module.readout.impl;

import com.bridetra.metering.izar.license.core.License;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutInterpretSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.iface.IInterpretMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.iface.IInterpretMBusWired;
import com.bridetra.metering.izar.module.readout.impl.interpret.WirelessInterpreter;
import com.bridetra.metering.izar.module.readout.impl.interpret.WiredInterpreter;

public final class ReadoutInterpretImplV1R0 implements IReadoutInterpretSPI {

    private final WirelessInterpreter interpretMBusRadio;
    private final WiredInterpreter interpretMBusWired;

    public ReadoutInterpretImplV1R0() {
        interpretMBusRadio = new WirelessInterpreter();
        interpretMBusWired = new WiredInterpreter();
    }

    @Override
    public final void init() {
        final License l = License.getInstance();
        if (!l.validate()) {
            throw new IllegalStateException("Invalid license");
        }
    }

    @Override
    public final void shutdown() {

    }

    @Override
    public final IInterpretMBusRadio getInterpretMBusRadio() {
        return interpretMBusRadio;
    }

    @Override
    public final IInterpretMBusWired getInterpretMBusWired() {
        return interpretMBusWired;
    }

}
