/*
 * Holds one process-wide instance that looks up one implementation each of the interpret and
 * decrypt SPIs through java.util.ServiceLoader on first use and caches it. Each getter locks the
 * instance, so concurrent first calls perform the lookup only once.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * This class is the HUB for readout (api->readout)
 * It provides the default implementations of the readout SPIs, loaded once via the ServiceLoader-API.
 *
 */
public final class IzarReadoutService
{

	public static final IzarReadoutService INSTANCE = new IzarReadoutService();

	private IReadoutInterpretSPI readoutInterpret;
	private IReadoutDecryptSPI readoutDecrypt;

	/**
	 * Singleton
	 */
	private IzarReadoutService()
	{
		super();
	}

	//---------------------------------------------
	// Getter
	//---------------------------------------------
	public final IReadoutInterpretSPI getDefaultReadoutInterpret()
	{
		synchronized(this)
		{
			if(readoutInterpret == null)
			{
				ServiceLoader<IReadoutInterpretSPI> sl = ServiceLoader.load(IReadoutInterpretSPI.class);
				Iterator<IReadoutInterpretSPI> iter = sl.iterator();
				// Only the first provider found is used; if none is registered, null is returned
				// and the lookup runs again on the next call.
				if(iter.hasNext())
				{
					readoutInterpret = iter.next();
				}
			}
			return readoutInterpret;
		}
	}

	public final IReadoutDecryptSPI getDefaultReadoutDecrypt() {
		synchronized(this)
		{
			if(readoutDecrypt == null)
			{
				ServiceLoader<IReadoutDecryptSPI> sl = ServiceLoader.load(IReadoutDecryptSPI.class);
				Iterator<IReadoutDecryptSPI> iter = sl.iterator();
				if(iter.hasNext())
				{
					readoutDecrypt = iter.next();
				}
			}
			return readoutDecrypt;

		}
	}
}
