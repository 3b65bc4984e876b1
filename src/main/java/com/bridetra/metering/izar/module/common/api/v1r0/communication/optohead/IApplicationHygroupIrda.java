/*
 * Declares an application layer that is handed a Bluetooth writer-reader and can send a setup
 * answer, which may fail with an IOException.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayer;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IBluetoothWriterReader;

import java.io.IOException;

public interface IApplicationHygroupIrda extends IApplicationLayer {
    void setBluetoothWriterReader(final IBluetoothWriterReader bluetoothWriterReader);

    void sendSetupAnswer() throws IOException;

    @Override
    void shutDown();
}
