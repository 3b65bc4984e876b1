/*
 * Identifies a meter under the RAW_SAPPEL identifier type, wrapping a PriosMeter built from the
 * same address and deriving its own UID from the raw address bytes.
 */
package com.bridetra.metering.izar.module.readout.impl.sappel;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.readout.impl.identifier.AbstractIdentifier;
import com.bridetra.metering.izar.module.readout.impl.identifier.IdentifierType;
import com.bridetra.metering.izar.module.sappel.support.MeterAddress;

public final class RsapMeter extends AbstractIdentifier
{
	private static IdentifierType protocol = IdentifierType.RAW_SAPPEL;
	private PriosMeter prios;
	
	public RsapMeter(MeterAddress address)
	{
		super(protocol);
		// Building the PriosMeter first means a null address is rejected with NullPointerException
		// before getAddressBytes is called.
		this.prios = new PriosMeter(address);
		// At least six bytes are needed, or the indexing below throws
		// ArrayIndexOutOfBoundsException; for bytes 01 02 03 04 05 06 the UID holds the hex of 06
		// 05 04 03 02 01 between "RSAP" and "000".
		byte[] bytes = address.getAddressBytes();
		// the first six address bytes in reverse order
		this.setUid("RSAP" 
				+ HexString.getString(
						new byte[] { bytes[5], bytes[4], bytes[3], bytes[2], bytes[1], bytes[0] })
				+ "000");   
	}
	
	public final byte getSystemByte()
	{
		// The system byte is the address's version field, read through the wrapped PriosMeter.
		return this.prios.getAddress().version;
	}
	
	public final PriosMeter getPrios() 
	{
		return this.prios;
	}
}
