/*
 * Finds Bluetooth primary modules by running discovery with a broadcast receiver that keeps
 * devices whose friendly name matches the requested module type, and asks optical heads for their
 * identity over short-lived serial connections. A search blocks the calling thread, polling every
 * 500 ms until discovery ends or cancelCurrentSearch clears the shared flag from another thread.
 * setContext must be called first, since the receiver is registered on that context. Identity
 * queries open a BtWriterReaderDroidImpl per telegram and collect its buffered replies.
 */
package com.bridetra.metering.izar.module.osintegraion.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.ConfigurationCommunicationSettings;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.hw.EnumPrimaryModuleType;
import com.bridetra.metering.izar.module.common.api.v1r0.hw.EnumPrimaryPhysicalLayer;
import com.bridetra.metering.izar.module.common.api.v1r0.hw.IPrimaryModuleMngService;
import com.bridetra.metering.izar.module.common.api.v1r0.hw.IPrimaryModuleSearchService;
import com.bridetra.metering.izar.module.common.api.v1r0.hw.PrimaryModule;
import com.bridetra.metering.izar.modules.osintegration.java.optical.TelegramConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BtUtilsServiceDroidImpl implements IPrimaryModuleSearchService, IPrimaryModuleMngService {

    /**
     * Volatile so a cancel from another thread is seen by the polling loop; each scan sets it back
     * to true when it starts.
     */
    private volatile boolean continuSearch;
    private Context context;

    /**
     * Sets the context the search registers its receiver of found devices with.
     * @param context context of the caller
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public List<PrimaryModule> searchReceiverOverBt(ISearchLister listener) {
        return scanBtDevices(EnumPrimaryModuleType.RECEIVER_DM_BTR, listener);
    }

    @Override
    public List<PrimaryModule> searchConfigOverBt(ISearchLister listener) {
        return scanBtDevices(EnumPrimaryModuleType.CONFIG_DM_BTOH, listener);
    }

    @Override
    public void cancelCurrentSearch() {
        continuSearch = false;
    }

    /**
     * Types other than the two searched ones make isMatching return false, so such a scan returns
     * an empty list once discovery ends.
     */
    public List<PrimaryModule> scanBtDevices(EnumPrimaryModuleType type, ISearchLister listener) {
        continuSearch = true;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        Receiver mReceiver = new Receiver(type, listener);
        context.registerReceiver(mReceiver, filter);
        mBluetoothAdapter.startDiscovery();
        try {
            // Any exception here, such as an interrupt, ends the wait early but still falls
            // through to cancel discovery, unregister the receiver and return what was found so
            // far.
            Thread.sleep(500);
            while (mBluetoothAdapter.isDiscovering() && (continuSearch == true)) {
                Thread.sleep(500);
            }
        } catch (Exception exc) {
            Log.e(getClass().toString(), exc.getMessage(), exc);
        }
        // Discovery is still running when the loop was left because of a cancel or an exception.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // After unregistering, no further broadcasts reach the receiver, so the returned list
        // stops growing.
        context.unregisterReceiver(mReceiver);

        return mReceiver.getResult();
    }

    private static class Receiver extends BroadcastReceiver {

        private final EnumPrimaryModuleType type;
        /**
         * Synchronized because broadcast callbacks add to it while the scanning thread holds it; a
         * device reported several times is added once per report.
         */
        private final List<PrimaryModule> result;
        private final ISearchLister listener;

        public Receiver(EnumPrimaryModuleType type, ISearchLister listener) {
            super();
            this.type = type;
            this.listener = listener;
            this.result = Collections.synchronizedList(new ArrayList<PrimaryModule>());
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (isMatching(type, foundDevice.getName())) {
                    PrimaryModule dev = new PrimaryModule();
                    dev.setAddress(foundDevice.getAddress());
                    dev.setName(foundDevice.getName());
                    dev.setPhysicalLayer(EnumPrimaryPhysicalLayer.BT);
                    dev.setType(type);
                    result.add(dev);
                    if (listener != null) {
                        listener.onModuleDiscovered(dev);
                    }
                }
            }
        }

        /**
         * Plain substring test on the friendly name; a device without a name never matches.
         */
        protected boolean isMatching(EnumPrimaryModuleType type, String friendleName) {
            boolean isMatching;

            if (friendleName == null) {
                isMatching = false;
            } else {
                switch (type) {
                    case RECEIVER_DM_BTR:
                        isMatching = friendleName.contains("Bluetooth Rec");
                        break;

                    case CONFIG_DM_BTOH:
                        isMatching = friendleName.contains("IZAR OH BT");
                        break;

                    default:
                        isMatching = false;
                        break;
                }
            }
            return isMatching;
        }

        public List<PrimaryModule> getResult() {
            return result;
        }
    }

    @Override
    public String getFirmwareVersion(PrimaryModule module) throws IOException {
        String answer = null;
        String macAdress = module.getAddress();

        switch (module.getType()) {
            case CONFIG_DM_BTOH:
                String name = getOptoHeadAnswer(TelegramConstants.OPTO_GET_NAME, macAdress);
                String fw = getOptoHeadAnswer(TelegramConstants.OPTO_GET_FIRMWARE, macAdress);
                String hw = getOptoHeadAnswer(TelegramConstants.OPTO_GET_HARDWARE, macAdress);
                if (name == null || fw == null || hw == null) {
                    throw new IOException("Optical head " + macAdress + " gave no answer");
                }
                answer = name + fw + hw;
                break;
        }

        return answer;
    }

    /**
     * Opens a fresh connection, sends one request and gathers replies until at least 32 bytes have
     * arrived, so the answer may be longer than 32. Returns null when the connection fails to open
     * or 3000 ms pass first.
     */
    private String getOptoHeadAnswer(HexString request, String macAdress) {
        BtWriterReaderDroidImpl bluetoothWriterReader = new BtWriterReaderDroidImpl();
        ConfigurationCommunicationSettings configurationCommunicationSettings = new ConfigurationCommunicationSettings();

        configurationCommunicationSettings.setPhysicalAddress(macAdress);

        bluetoothWriterReader.setCommunicationSettings(configurationCommunicationSettings);
        if (bluetoothWriterReader.open()) {

            bluetoothWriterReader.write(request);

            long currentTime = System.currentTimeMillis();
            HexString tmpHexSum = new HexString(new byte[0]);
            HexString tmpHex = null;
            while (32 > tmpHexSum.getByteCount()) {
                // Each read of this writer-reader waits about 400 ms and drains its buffer, so the
                // timeout allows roughly eight reads.
                byte[] tmpBytes = bluetoothWriterReader.read();
                tmpHex = new HexString(tmpBytes);
                tmpHexSum.append(tmpHex);
                // The timeout is checked after appending, so bytes from the read that crosses 3000
                // ms are dropped with the rest.
                if (System.currentTimeMillis() - currentTime > 3000) {
                    Log.i(getClass().toString(), "Time out occured!");
                    bluetoothWriterReader.close();
                    return null;
                }
                Log.i(getClass().toString(), "Current tmpHex: " + tmpHexSum);
            }
            bluetoothWriterReader.close();
            // Bytes are decoded as US-ASCII; any non-ASCII byte becomes a replacement character.
            return new String(tmpHexSum.getByteArray(), StandardCharsets.US_ASCII);
        }
        return null;
    }

}
