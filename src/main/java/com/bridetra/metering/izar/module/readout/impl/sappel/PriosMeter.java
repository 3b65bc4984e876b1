/*
 * Identifies a meter by its Sappel PRIOS address under the SPDE identifier type, deriving a UID
 * string from the address once, at construction.
 */
package com.bridetra.metering.izar.module.readout.impl.sappel;

import com.bridetra.metering.izar.module.readout.impl.identifier.AbstractIdentifier;
import com.bridetra.metering.izar.module.readout.impl.identifier.IdentifierType;
import com.bridetra.metering.izar.module.sappel.support.ManufacturerId;
import com.bridetra.metering.izar.module.sappel.support.MeterAddress;

import java.util.Objects;

public final class PriosMeter extends AbstractIdentifier
{
	private static IdentifierType protocol = IdentifierType.SPDE;
	private MeterAddress address;

	public PriosMeter(MeterAddress address)
	{
		super(protocol);
		// A null address fails here with NullPointerException, before any UID is built.
		Objects.requireNonNull(address, "The Sappel PRIOS address must not be null.");
		this.address = address;
		ManufacturerId m = address.getManufacturer();
		// The UID is "P", then manufacturer id, flag and formatted address joined with no
		// separators, then a fixed "000" suffix.
		this.setUid(new StringBuilder("P")
				.append(m.manufacturerId)
				.append(address.getFlag())
				.append(address.getFormattedAddress())
				.append("000")
				.toString());
	}
	
	public final MeterAddress getAddress()
	{
		return this.address;
	}
	
	public final boolean isValid()
	{
		if (this.address == null)
		{
			return false;
		}
		// Validity depends on the address alone.
		return this.address.isValid();
	}
}
