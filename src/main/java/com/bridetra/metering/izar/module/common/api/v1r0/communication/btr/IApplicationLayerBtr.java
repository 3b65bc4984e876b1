/*
 * Extends the general application layer contract with two telegram reads, one returning a list of
 * RawMessage and one a single RawMessage, plus a setter that hands in the Bluetooth writer/reader.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.btr;

import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayer;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IBluetoothWriterReader;

import java.util.List;

public interface IApplicationLayerBtr extends IApplicationLayer {

   List<RawMessage> getFiveTelegrams();

   RawMessage getSingleTelegram();

   void setBluetoothWriterReader(IBluetoothWriterReader bluetoothWriterReader);

}
