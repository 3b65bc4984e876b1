/*
 * Declares the interpreter contract for radio M-Bus messages, each method yielding reading data
 * typed to radio frame descriptors and M-Bus semantic values. interpretHead takes either raw bytes
 * or a RawMessage; interpretFull takes a RawMessage alone, with a list of key byte arrays, or with
 * an IReadoutDecryptSPI, so callers choose how decryption material is supplied.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.iface;

import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.AbstractReadingData;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;

import java.util.List;

public interface IInterpretMBusRadio {

    AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> interpretHead(byte[] data);

    AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> interpretHead(RawMessage rawMessage);

    AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> interpretFull(RawMessage rawMessage);

    AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> interpretFull(RawMessage rawMessage, List<byte[]> keys);

    AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> interpretFull(RawMessage rawMessage, IReadoutDecryptSPI readoutDecrypt);
}
