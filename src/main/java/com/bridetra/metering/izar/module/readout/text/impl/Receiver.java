/*
 * Polls a Bluetooth receiver on its own thread and hands each received radio frame, together with
 * the identifier from RadioInterpret.interpretHead, to a caller-supplied callback. start checks
 * the arguments, takes the first IConnectionFactoryService found by ServiceLoader and launches the
 * thread. stop only clears the volatile running flag, which the polling loop reads about every 100
 * ms. When the loop ends or a failure is caught, the connection is released, running is cleared
 * and onConnectionClosed is called.
 */
package com.bridetra.metering.izar.module.readout.text.impl;

import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.ConfigurationCommunicationSettings;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumConnectionServiceStatus;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumProtocolLayer;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.btr.IApplicationLayerBtr;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.service.IConnectionFactoryService;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

public final class Receiver implements Runnable {

    /**
     * Written by stop on the caller's thread and read by the polling thread, so it is volatile.
     */
    private volatile boolean running;

    private String btAddress;

    private IReceiverCallback callback;
    private IConnectionFactoryService connFactory;

    /**
     * Scan for available bluetooth receiver (currently returns an empty list)
     * @return list of bluetooth address
     */
    public static List<String> scanForReceiver() {
        return new ArrayList<>();
    }

    /**
     * Start to receive frame(s).
     * @param btAddressParam bluetooth address
     * @param callbackParam to get result and errors
     * @return Receiver to be able to stop the job
     * @throws IllegalArgumentException If an error occus with the call
     */
    public static Receiver start(String btAddressParam, IReceiverCallback callbackParam) throws IllegalArgumentException {
        if (callbackParam == null)
            throw new IllegalArgumentException("The callback has to be not null!");
        // Upper-casing comes before the pattern check, so "a0b1c2d3e4f5" and "A0:B1:C2:D3:E4:F5"
        // both pass: six pairs of digits or letters, each colon optional.
        String btAddr = trimToEmpty(btAddressParam).toUpperCase(Locale.ENGLISH);
        if (!btAddr.matches("[0-9A-Z]{2}(:)?[0-9A-Z]{2}(:)?[0-9A-Z]{2}(:)?[0-9A-Z]{2}(:)?[0-9A-Z]{2}(:)?[0-9A-Z]{2}"))
            throw new IllegalArgumentException("The bluetooth address is not valid!");

        // Only the first provider returned by the loader is used; any others are ignored.
        ServiceLoader<IConnectionFactoryService> loader = ServiceLoader.load(IConnectionFactoryService.class);
        Iterator<IConnectionFactoryService> iterator = loader.iterator();
        if (!iterator.hasNext())
            throw new IllegalArgumentException("No bluetooth communication service found!");
        IConnectionFactoryService factory = iterator.next();

        Receiver result = new Receiver();
        result.btAddress = btAddr;
        result.callback = callbackParam;
        result.connFactory = factory;
        // Set before the thread starts, so isRunning is true as soon as start returns.
        result.running = true;
        new Thread(result).start();
        return result;
    }
    
    public void stop() {
        running = false;
    }
    
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        ConfigurationCommunicationSettings communicationSettings;
        communicationSettings = new ConfigurationCommunicationSettings();
        communicationSettings.setPhysicalAddress(btAddress);
        communicationSettings.setProtocolLayer(EnumProtocolLayer.BTR);
        communicationSettings.setSleepTime(0);
        communicationSettings.setBufferSize(2048);

        IApplicationLayerBtr applicationLayerBtr = connFactory.createBTRService();
            
        try {
            // The connection is reserved first, and the 500 ms pause follows before the first
            // poll.
            applicationLayerBtr.reserve(communicationSettings);

            Thread.sleep(500);
            // The loop ends on stop or as soon as the service reports ERROR; each pass waits 100
            // ms before polling.
            while (running && applicationLayerBtr.getStatus() != EnumConnectionServiceStatus.ERROR) {
                Thread.sleep(100);
                List<RawMessage> messages = applicationLayerBtr.getFiveTelegrams();
                // An empty poll becomes a keep-alive callback so the caller can tell the link is
                // open even when no frames arrive.
                if (messages.isEmpty()) {
                    callback.onKeepAlive();
                }
                else
                for (RawMessage msg: messages) {
                    byte[] rawFrame = msg.getRawFrame();
                    if (rawFrame != null) {
                        String frame = HexString.getString(rawFrame);
                        // The identifier comes from decoding only the frame head; a frame that
                        // fails to decode gets an empty identifier but is still passed on.
                        String uid = RadioInterpret.INSTANCE.interpretHead(frame);
                        callback.onFrame(uid, frame);
                    }
                }
            }
            // An ERROR status is reported as a ConnectException, while a loop ended by stop
            // reports no error.
            if (applicationLayerBtr.getStatus() == EnumConnectionServiceStatus.ERROR) {
                callback.onError(new ConnectException());
            }
        }
        catch (Exception ex) {
            callback.onError(ex);
        }
        catch (ServiceConfigurationError | LinkageError err) { // e.g. the readout services refusing to start without a licence
            callback.onError(new IllegalStateException(err));
        }
        // Release and the close callback run after both normal exit and caught failures, so the
        // caller always sees onConnectionClosed after onError.
        if (applicationLayerBtr != null)
            applicationLayerBtr.release();
        running = false;
        callback.onConnectionClosed();
    }


    private static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    public interface IReceiverCallback {
        void onFrame(String uid, String frame);
        void onKeepAlive();
        void onError(Exception error);
        void onConnectionClosed();
    }
}
