/*
 * Interprets wireless M-Bus telegrams through the shared RadioFrameDecoder singleton, offering the
 * same set of methods as the wired interpreter. A head-only parse is marked HEAD_ONLY, the
 * byte-array form wraps bytes in a RawMessage, and full parses take their decryption service from
 * a key list, the caller, or a per-instance default. A null message in the head path becomes an
 * empty UNKNOWN frame with frameFormatError, and the full parses return the decoder's result
 * without changes. Construction requires a valid license.
 */
package com.bridetra.metering.izar.module.readout.impl.interpret;

import com.bridetra.metering.izar.license.core.License;
import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.frame.MBusRadioFrameDesc;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.AbstractReadingData;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.readout.api.v1r0.iface.IInterpretMBusRadio;
import com.bridetra.metering.izar.module.readout.impl.ReadoutDecryptImplV1R0;
import com.bridetra.metering.izar.module.readout.impl.mbus.frame.RadioFrameDecoder;

import java.util.List;

public final class WirelessInterpreter implements IInterpretMBusRadio
{
	/**
	 * Default decryption service reused by interpretFull(RawMessage) for all calls on this
	 * instance.
	 */
	private final ReadoutDecryptImplV1R0 decryptor = new ReadoutDecryptImplV1R0();
	
	/**
	 * Constructs a new WirelessInterpreter instance.
	 */
	public WirelessInterpreter()
	{
		// An invalid license stops construction, so no instance exists to parse telegrams.
		if (!License.getInstance().validate())
		{
			throw new IllegalStateException("Invalid license");
		}
	}
	
	@Override
    public final AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> interpretHead(RawMessage rawMessage)
    {
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data;
        if (rawMessage == null)
        {
            // no message: return an empty, erroneous frame
            data = new ReadingDataImpl<>();
            data.frameFormatError = true;
            AbstractFrameDescMBusRadio frame = new MBusRadioFrameDesc();
            // The UNKNOWN frame type gives callers a non-null frame description even though
            // nothing was decoded.
            frame.setFrameType(EnumTelegramType.UNKNOWN);
            data.frameDescription = frame;
        }
        else
        {
            // Uses the decoder's parseFrame entry point rather than the parse method used for full
            // interpretation.
            data = RadioFrameDecoder.INSTANCE.parseFrame(rawMessage, false, null);
        }
        // Set on both branches, so the null-message fallback also reports HEAD_ONLY.
        data.parsingLevel = EnumParsingLevel.HEAD_ONLY;
        return data;
    }
	
	@Override
	public final AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> interpretHead(byte[] rawMessage)
	{
		// Wraps the bytes with a fixed 0L second argument and delegates to the RawMessage
		// overload.
		final RawMessage message = new RawMessage(rawMessage, 0L);
		return this.interpretHead(message);
	}
	
	@Override
    public final AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> interpretFull(RawMessage rawMessage, List<byte[]> aesKeys)
    {
		// Builds a fresh decryption service on each call from the caller's keys, with null as the
		// first constructor argument.
		final IReadoutDecryptSPI decrypt = new ReadoutDecryptImplV1R0(null, aesKeys);
		return this.interpretFull(rawMessage, decrypt);
    }
	
	@Override
    public final AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> interpretFull(RawMessage rawMessage, IReadoutDecryptSPI decryptService)
	{
		 // The decoder's result is returned as is, with no fallback object built here.
		 return RadioFrameDecoder.INSTANCE.parse(rawMessage, decryptService);
	}
	
	@Override
	public final AbstractReadingData<AbstractFrameDescMBusRadio, SemanticValueMBus> interpretFull(RawMessage rawMessage)
	{
		return RadioFrameDecoder.INSTANCE.parse(rawMessage, this.decryptor);
	}
}
