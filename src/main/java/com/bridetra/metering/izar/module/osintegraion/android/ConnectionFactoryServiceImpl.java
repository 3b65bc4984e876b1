/*
 * Creates, hands out and tears down the application-layer services for the optical heads and for
 * BTR, each bound to an Android Bluetooth writer/reader, and keeps one current instance of each
 * kind. Status listeners are kept in three lists: the hygroup IrDA and Prios services share the
 * optical list, while BTR and MBus each have their own. A service is given the listeners in its
 * list when it is created. Deleting a service shuts it down and detaches every listener that is in
 * its list at that moment.
 */
package com.bridetra.metering.izar.module.osintegraion.android;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayer;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayerStatusListener;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.btr.IApplicationLayerBtr;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus.IApplicationLayerMBus;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.IApplicationHygroupIrda;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.IApplicationPrios;
import com.bridetra.metering.izar.module.common.api.v1r0.service.IConnectionFactoryService;
import com.bridetra.metering.izar.modules.osintegration.java.optical.ApplicationLayerBtrImpl;
import com.bridetra.metering.izar.modules.osintegration.java.optical.ApplicationLayerHygroupIrda;
import com.bridetra.metering.izar.modules.osintegration.java.optical.ApplicationLayerPrios;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionFactoryServiceImpl implements IConnectionFactoryService
{
	private static final Logger LOG = LoggerFactory.getLogger(ConnectionFactoryServiceImpl.class);

	/**
	 * Current instance of each kind; null before creation and after the matching delete method has
	 * run.
	 */
	private IApplicationHygroupIrda lastHygroupIrdaService;
	private IApplicationPrios lastPriosService;
	private IApplicationLayerMBus lastMbusService;
	private IApplicationLayerBtr lastBtrService;

	/**
	 * Optical listeners, shared by the hygroup IrDA and Prios services.
	 */
	private final List<IApplicationLayerStatusListener> listeners = new ArrayList<>();
	private final List<IApplicationLayerStatusListener> listenersMBus = new ArrayList<>();
	private final List<IApplicationLayerStatusListener> listenersBtr = new ArrayList<>();

	@Override
	public IApplicationHygroupIrda createHygroupIrdaService()
	{
		// Replaces any previous instance: the old one is shut down and its listeners detached
		// before a new one is built, so each call returns a fresh service.
		deleteHygroupIrdaService();
		lastHygroupIrdaService = new ApplicationLayerHygroupIrda();
		lastHygroupIrdaService.setBluetoothWriterReader(new BtWriterReaderDroidImpl());
		// Only listeners already registered are attached here; a listener registered later reaches
		// this service only if the service is created again.
		addListeners(lastHygroupIrdaService, listeners);
		return lastHygroupIrdaService;
	}

	@Override
	public IApplicationPrios createPriosService()
	{
		deletePriosService();
		lastPriosService = new ApplicationLayerPrios();
		lastPriosService.setBluetoothWriterReader(new BtWriterReaderDroidImpl());
		addListeners(lastPriosService, listeners);
		return lastPriosService;
	}

	@Override
	public void deleteHygroupIrdaService()
	{
		if(lastHygroupIrdaService != null)
		{
			lastHygroupIrdaService.shutDown();
			removeListeners(lastHygroupIrdaService, listeners);
		}
		lastHygroupIrdaService = null;
	}

	@Override
	public void deletePriosService()
	{
		if(lastPriosService != null)
		{
			lastPriosService.shutDown();
			removeListeners(lastPriosService, listeners);
		}
		lastPriosService = null;
	}

	@Override
	public void registerListener(final IApplicationLayerStatusListener listener, final EnumListenerType listenerType)
	{
		if(listenerType == EnumListenerType.OPTO)
		{
			// Duplicates are rejected, so each list holds a listener at most once and a single
			// remove in unregisterListener is enough to take it out.
			if(listeners.contains(listener))
			{ // Hier direkt auf contains prüfen, weites sollte die Liste nicht belastet werden
				LOG.warn("registerListener(): already registered listener will not be added");
			} else
			{
				this.listeners.add(listener);
			}
		} else
		{
			// Any type other than OPTO goes to the BTR or MBus list, as chosen by
			// listenersBtrOrMBus.
			if(listenersBtrOrMBus(listenerType).contains(listener))
			{ // Hier direkt auf contains prüfen, weites sollte die Liste nicht belastet werden
				LOG.warn("registerListener(): already registered listener will not be added");
			} else
			{
				listenersBtrOrMBus(listenerType).add(listener);
			}
		}
	}

	@Override
	public void unregisterListener(final IApplicationLayerStatusListener listener, final EnumListenerType listenerType)
	{
		// List.remove returns false when the listener was never in the chosen list, which triggers
		// the warning; a service that is already running keeps the listener.
		boolean removed =
				(listenerType == EnumListenerType.OPTO) ?
						listeners.remove(listener) : listenersBtrOrMBus(listenerType).remove(listener);
		if(!removed)
		{
			LOG.warn("unregisterListener(): Listener was not removed because it was not added");
		}
	}
	//***********************************************
	// MBUS
	//***********************************************
	@Override
	public IApplicationLayerMBus getMBusService()
	{
		return lastMbusService;
	}

	@Override
	public void deleteMBusService()
	{
		if(lastMbusService != null)
		{
			// The connection is closed before shutDown, and listeners are detached only after both
			// calls.
			lastMbusService.close();
			lastMbusService.shutDown();
			removeListeners(lastMbusService, listenersMBus);
		}
		lastMbusService = null;
	}

	//***********************************************
	// BTR
	//***********************************************
	@Override
	public IApplicationLayerBtr createBTRService()
	{
		// Unlike the optical services, an existing BTR service is reused; a new one is built only
		// after deleteBTRService has cleared the field.
		if(lastBtrService == null)
		{
			lastBtrService = new ApplicationLayerBtrImpl();
			lastBtrService.setBluetoothWriterReader(new BtWriterReaderDroidBTRImpl());
			addListeners(lastBtrService, listenersBtr);
		}
		return lastBtrService;
	}

	@Override
	public void deleteBTRService()
	{
		if(lastBtrService != null)
		{
			lastBtrService.shutDown();
			removeListeners(lastBtrService, listenersBtr);
		}
		lastBtrService = null;
	}

	//---------------------------------------------
	// HELPER
	//---------------------------------------------
	private void addListeners(final IApplicationLayer applicationLayer, final List<IApplicationLayerStatusListener> lsnrs)
	{
		for(IApplicationLayerStatusListener listener : lsnrs)
		{
			applicationLayer.addListener(listener);
		}
	}

	private void removeListeners(final IApplicationLayer applicationLayer, final List<IApplicationLayerStatusListener> lsnrs)
	{
		for(IApplicationLayerStatusListener listener : lsnrs)
		{
			applicationLayer.removeListener(listener);
		}
	}

	private List<IApplicationLayerStatusListener> listenersBtrOrMBus(final EnumListenerType listenerType)
	{
		// Any type other than BTR selects the MBus list; passing OPTO here would also return
		// listenersMBus, which is why callers test for OPTO first.
		return (listenerType == EnumListenerType.BTR) ? listenersBtr : listenersMBus;
	}
}
