/*
 * Declares the single entry point through which the app obtains and releases its physical-layer
 * communication services: BTR, optical head (Hygroup IrDA and Prios) and M-Bus. Callers create or
 * get a service, use it, then call the matching delete method, and register status listeners per
 * layer type.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.service;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayerStatusListener;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.btr.IApplicationLayerBtr;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus.IApplicationLayerMBus;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.IApplicationHygroupIrda;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.IApplicationPrios;

/**
 * When the app has to access the Physical layer it will do so via this
 * factory. This factory encapsulates the creation of the right layer.
 */
public interface IConnectionFactoryService {

    void registerListener(IApplicationLayerStatusListener listener, EnumListenerType listenerType);

    void unregisterListener(IApplicationLayerStatusListener listener, EnumListenerType listenerType);

    /**
     * Picks the layer a status listener is registered for or removed from; pass the same value to
     * unregister as was used to register.
     */
    public enum EnumListenerType {
        BTR, OPTO, MBUS
    }

    public IApplicationHygroupIrda createHygroupIrdaService();

    public IApplicationLayerBtr createBTRService();

    public IApplicationPrios createPriosService();

    public IApplicationLayerMBus getMBusService();

    public void deleteHygroupIrdaService();

    public void deletePriosService();

    public void deleteMBusService();

    public void deleteBTRService();
}
