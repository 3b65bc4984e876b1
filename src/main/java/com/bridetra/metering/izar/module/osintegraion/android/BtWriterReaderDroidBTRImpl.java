/*
 * Connects to a receiver over an RFCOMM socket and reads synchronously on the caller's thread,
 * with no background buffering. setCommunicationSettings must be called before open and read,
 * which take the address and, for the BTR protocol layer, the read buffer size from it. A failed
 * connect, failed write or end of stream closes the socket, after which read returns empty arrays.
 */
package com.bridetra.metering.izar.module.osintegraion.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.ConfigurationCommunicationSettings;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumConnectionServiceStatus;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumProtocolLayer;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IBluetoothWriterReader;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * BluetoothRead Write Implementation for reciver devices (BT-R)
 * 
 */

public final class BtWriterReaderDroidBTRImpl implements IBluetoothWriterReader {

    /**
     * The well-known Serial Port Profile service UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket mySocket;
    /**
     * True only between a successful open and the next close; read checks it before touching the
     * stream.
     */
    private boolean isBtActive = false;
    private volatile java.io.InputStream mInStream;
    private OutputStream outStream;
    private ConfigurationCommunicationSettings communicationSettings;

    @Override
    public boolean open() {
        // Reopening first closes the previous socket, so one instance holds at most one
        // connection.
        if (isBtActive) {
            close();
        }
        String macaddress = communicationSettings.getPhysicalAddress();
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice remoteDevice = mAdapter.getRemoteDevice(macaddress);

        try {
            mySocket = remoteDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            mySocket.connect();
            mInStream = mySocket.getInputStream();
            outStream = mySocket.getOutputStream();
            if (!mySocket.isConnected()) {
                isBtActive = false;
            } else {
                isBtActive = true;
            }
        } catch (Exception ex) {
            close();
        }

        return isBtActive;

    }

    @Override
    public EnumConnectionServiceStatus getStatus() {

        // RESERVED while the socket exists and reports connected; close nulls the socket, giving
        // NOT_RESERVED.
        if ((mySocket != null) && (mySocket.isConnected())) {
            return EnumConnectionServiceStatus.RESERVED;
        }
        return EnumConnectionServiceStatus.NOT_RESERVED;
    }

    @Override
    public void close() {

        isBtActive = false;

        try {
            if (mySocket != null) {
                mySocket.close();
                mySocket = null;
                Log.e("Try to close connection", "Try to close connection");
            }
        } catch (IOException e) {
            Log.e("Failed to close con", "Failed to close connection");
        }
    }

    @Override
    public void write(HexString bytesToWrite) {

        if (outStream != null) {
            try {
                outStream.write(bytesToWrite.getByteArray());
                outStream.flush();
            } catch (IOException ex) {
                close();
            }
        }
    }

    @Override
    public byte[] read() {

        int sizeBuffer;
        // Other protocol layers fall back to a fixed 1024-byte buffer.
        if (EnumProtocolLayer.BTR.equals(communicationSettings.getProtocolLayer())) {
            sizeBuffer = communicationSettings.getBufferSize();
        } else {
            sizeBuffer = 1024;
            Log.e("Buffersize 1024", "Buffersize 1024");
        }
        int bytesRead = 0;
        byte[] tmpBuffer = new byte[sizeBuffer];

        // Check if still connected
        if (isBtActive && mySocket != null && mySocket.isConnected()) {
            try {
                // Blocks until the device sends data; the copy trims the array to what arrived,
                // for example 12 bytes of a 1024-byte buffer.
                bytesRead = mInStream.read(tmpBuffer);
                if (bytesRead < 0) { // end of stream: the device has closed the link
                    close();
                    bytesRead = 0;
                }
                tmpBuffer = Arrays.copyOfRange(tmpBuffer, 0, bytesRead);
            } catch (IOException e) {
                Log.e("could not read data", e.getMessage());
                tmpBuffer = new byte[0];
            };
        } else {
            return new byte[0];
        }
        return tmpBuffer;
    }

    @Override
    public void setCommunicationSettings(ConfigurationCommunicationSettings communicationSettings) {
        this.communicationSettings = communicationSettings;

    }

    @Override
    public InputStream readAsStream() throws IOException {
        return mySocket.getInputStream();
    }

}
