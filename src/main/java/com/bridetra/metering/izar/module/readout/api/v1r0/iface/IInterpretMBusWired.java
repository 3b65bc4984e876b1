/*
 * Declares the same five-method interpreter contract as the radio variant but for wired M-Bus,
 * with results typed to wired frame descriptors and M-Bus semantic values. Head interpretation
 * accepts raw bytes or a RawMessage; full interpretation accepts a RawMessage alone, with key byte
 * arrays, or with an IReadoutDecryptSPI that supplies decryption.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.iface;

import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.AbstractReadingData;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusWired;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;

import java.util.List;

public interface IInterpretMBusWired {

    AbstractReadingData<AbstractFrameDescMBusWired, SemanticValueMBus> interpretHead(byte[] data);

    AbstractReadingData<AbstractFrameDescMBusWired, SemanticValueMBus> interpretHead(RawMessage rawMessage);

    AbstractReadingData<AbstractFrameDescMBusWired, SemanticValueMBus> interpretFull(RawMessage rawMessage);

    AbstractReadingData<AbstractFrameDescMBusWired, SemanticValueMBus> interpretFull(RawMessage rawMessage, List<byte[]> keys);

    AbstractReadingData<AbstractFrameDescMBusWired, SemanticValueMBus> interpretFull(RawMessage rawMessage, IReadoutDecryptSPI readoutDecrypt);
}
