/*
 * Turns raw wired M-Bus telegrams into reading data by handing them to the shared WiredFrameParser
 * singleton, either for a head-only parse or for a full parse with a decryption service. The
 * byte-array head method wraps the bytes in a RawMessage and reuses the RawMessage path. The
 * full-parse variants differ only in where the decryption service comes from: a caller's AES key
 * list, a caller-supplied service, or this instance's default decryptor. A DecodeException from
 * the parser is logged and turned into an empty reading flagged with a frame format error and an
 * UNKNOWN frame type, so it is not thrown to the caller.
 */
package com.bridetra.metering.izar.module.readout.impl.interpret;

import com.bridetra.metering.izar.license.core.License;
import com.bridetra.metering.izar.module.a.a.telegramdecode.DecodeException;
import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.frame.MBusWiredFrameDesc;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.AbstractReadingData;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusWired;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.readout.api.v1r0.iface.IInterpretMBusWired;
import com.bridetra.metering.izar.module.readout.impl.ReadoutDecryptImplV1R0;
import com.bridetra.metering.izar.module.readout.impl.mbus.wired.WiredFrameParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public final class WiredInterpreter implements IInterpretMBusWired
{
	private static final Logger log = LoggerFactory.getLogger(WiredInterpreter.class);
	/**
	 * Default decryption service built with the no-argument constructor and reused by
	 * interpretFull(RawMessage) on every call to this instance.
	 */
	private final ReadoutDecryptImplV1R0 decryptor = new ReadoutDecryptImplV1R0();
	
	/**
	 * Constructs a new WiredInterpreter instance.
	 */
	public WiredInterpreter()
	{
		// Checked once per instance, so an invalid license stops creation before any telegram can
		// be parsed.
		if (!License.getInstance().validate())
		{
			throw new IllegalStateException("Invalid license");
		}
	}
	
	@Override
	public final AbstractReadingData<AbstractFrameDescMBusWired, SemanticValueMBus> interpretHead(RawMessage rawMessage)
	{
		try
		{
			ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> data;
			if (rawMessage == null)
			{
				// no message: return an empty, erroneous frame
				data = new ReadingDataImpl<>();
				data.frameFormatError = true;
				AbstractFrameDescMBusWired frame = new MBusWiredFrameDesc();
				// The UNKNOWN frame type gives callers a non-null frame description to inspect
				// even though nothing was parsed.
				frame.setFrameType(EnumTelegramType.UNKNOWN);
				data.frameDescription = frame;
			}
			else
			{
				// Uses the parser's parseFrame entry point rather than parse, which is what the
				// full-interpretation methods below call.
				data = WiredFrameParser.INSTANCE.parseFrame(rawMessage, false, null);
			}
			// Set on both branches, so the null-message fallback also reports HEAD_ONLY; the
			// DecodeException fallback below leaves parsingLevel unset.
			data.parsingLevel = EnumParsingLevel.HEAD_ONLY;
			return data;
		}
		catch (DecodeException e)
		{
			// Logged only at debug level; callers learn of the failure through frameFormatError on
			// the returned data.
			log.debug(e.getMessage(), e);
			// return an empty, erroneous frame
			ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> data = new ReadingDataImpl<>();
			// Unlike the null-message case, the failing message is kept on the result so callers
			// can still reach the bytes that did not decode.
			data.rawMessage = rawMessage;
			AbstractFrameDescMBusWired frame = new MBusWiredFrameDesc();
			frame.setFrameType(EnumTelegramType.UNKNOWN);
			data.frameDescription = frame;
			data.frameFormatError = true;
			return data;
		}
	}
	
	@Override
	public final AbstractReadingData<AbstractFrameDescMBusWired, SemanticValueMBus> interpretHead(byte[] rawMessage)
	{
		// Wraps the bytes with a fixed 0L second argument and delegates, so byte-array and
		// RawMessage calls share one code path.
		final RawMessage message = new RawMessage(rawMessage, 0L);
		return this.interpretHead(message);
	}
	
	@Override
	public final AbstractReadingData<AbstractFrameDescMBusWired, SemanticValueMBus> interpretFull(RawMessage rawMessage, List<byte[]> aesKeys)
	{
		// A new decryption service is built on each call from the caller's key list, with null as
		// the first constructor argument; it is not stored on the instance.
		final IReadoutDecryptSPI decrypt = new ReadoutDecryptImplV1R0(null, aesKeys);
		return this.interpretFull(rawMessage, decrypt);
	}
	
	@Override
	public final AbstractReadingData<AbstractFrameDescMBusWired, SemanticValueMBus> interpretFull(RawMessage rawMessage, IReadoutDecryptSPI decryptService)
	{
		try
		{
			// Full parse with decryption; any DecodeException it raises is converted into the
			// flagged empty reading below.
			return WiredFrameParser.INSTANCE.parse(rawMessage, decryptService);
		}
		catch (DecodeException e)
		{
			log.debug(e.getMessage(), e);
			ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> data = new ReadingDataImpl<>();
			data.rawMessage = rawMessage;
			AbstractFrameDescMBusWired frame = new MBusWiredFrameDesc();
			frame.setFrameType(EnumTelegramType.UNKNOWN);
			data.frameDescription = frame;
			data.frameFormatError = true;
			return data;
		}
	}

	@Override
	public final AbstractReadingData<AbstractFrameDescMBusWired, SemanticValueMBus> interpretFull(RawMessage rawMessage)
	{
		try
		{
			// Same as the two-argument form, but with this instance's shared default decryptor.
			return WiredFrameParser.INSTANCE.parse(rawMessage, this.decryptor);
		}
		catch (DecodeException e)
		{
			log.debug(e.getMessage(), e);
			ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> data = new ReadingDataImpl<>();
			data.rawMessage = rawMessage;
			AbstractFrameDescMBusWired frame = new MBusWiredFrameDesc();
			frame.setFrameType(EnumTelegramType.UNKNOWN);
			data.frameDescription = frame;
			data.frameFormatError = true;
			return data;
		}
	}
}
