/*
 * Connects to a device over an RFCOMM socket and starts one reader thread per open that copies
 * incoming bytes into a shared 1024-byte buffer; read waits 400 ms and then drains whatever the
 * thread collected. open and close synchronize on the instance, and the buffer together with its
 * fill count is guarded by locking btReadBuffer. Each reader thread captures the socket of its own
 * open, so a later open makes it stop, and it closes the connection only if that socket is still
 * current.
 */
package com.bridetra.metering.izar.module.osintegraion.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.ConfigurationCommunicationSettings;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumConnectionServiceStatus;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IBluetoothWriterReader;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * BluetoothRead Write Implementation with a background thread collecting the
 * received data.
 * 
 */

public final class BtWriterReaderDroidImpl implements IBluetoothWriterReader {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private volatile BluetoothSocket mySocket;
    private volatile boolean isBtActive = false;
    /**
     * Fixed capacity: once 1024 unread bytes are held, further incoming bytes are dropped until
     * read or close empties it.
     */
    private final byte[] btReadBuffer = new byte[1024];
    /**
     * Number of valid bytes at the start of btReadBuffer; written only under its lock, checked
     * once without it in read.
     */
    private volatile int btBytesRead = 0;
    private volatile java.io.InputStream mInStream;
    private OutputStream outStream;
    private ConfigurationCommunicationSettings communicationSettings;

    @Override
    public synchronized boolean open() {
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
        // Start monitoring thread for received data, reading this open's socket only
        final BluetoothSocket socket = mySocket;
        final InputStream inStream = mInStream;
        // The thread is started even when connecting failed; isBtActive is then false, so its loop
        // ends at once.
        Thread btThread = new Thread(new Runnable() {

            @Override
            public void run() {
                int bytesRead = 0;
                final long sleepingTime = 30;
                final int sizeBuffer = 1024;
                byte[] tmpBuffer = new byte[sizeBuffer];

                // Check if still connected and not replaced by a later open
                while (isBtActive && socket != null && socket == mySocket && socket.isConnected()) {
                    try {
                        Thread.sleep(sleepingTime);
                        bytesRead = inStream.read(tmpBuffer);
                        if (bytesRead < 0) { // end of stream: the device has closed the link
                            break;
                        }
                        if (bytesRead > 0) {

                            synchronized (btReadBuffer) {
                                // Copies only into the free space: with 1000 bytes held and 100
                                // read, 24 are kept and 76 dropped.
                                int bytesToCopy = Math.min(bytesRead, btReadBuffer.length - btBytesRead);
                                if (bytesToCopy > 0) {
                                    System.arraycopy(tmpBuffer, 0, btReadBuffer, btBytesRead, bytesToCopy);
                                    btBytesRead += bytesToCopy;
                                }

                            }
                        }
                    } catch (IOException | InterruptedException e) {
                        Log.e("could not read data", String.valueOf(e));
                        break;
                    };
                }
                // Locks the instance so the check and close cannot interleave with a concurrent
                // open; a stale thread leaves the newer connection alone.
                synchronized (BtWriterReaderDroidImpl.this) {
                    if (socket == mySocket) {
                        close();
                    }
                }

            }
        });
        btThread.start();

        return isBtActive;

    }

    @Override
    public EnumConnectionServiceStatus getStatus() {

        if ((mySocket != null) && (mySocket.isConnected())) {
            return EnumConnectionServiceStatus.RESERVED;
        }
        return EnumConnectionServiceStatus.NOT_RESERVED;
    }

    @Override
    public synchronized void close() {

        isBtActive = false;
        // Closing discards any unread bytes, so a read right after close returns an empty array.
        synchronized (btReadBuffer) {
            btBytesRead = 0;
        }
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

        byte[] retBytes;
        try {
            // The fixed 400 ms wait gives the reader thread time to collect a reply; an interrupt
            // cuts it short and the interrupt flag is restored.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            Log.e("read interrupted", String.valueOf(e));
            Thread.currentThread().interrupt();
        }
        if (btBytesRead > 0) {
            // The count is taken again under the lock, so bytes added after the outer check are
            // included in this copy.
            synchronized (btReadBuffer) {
                retBytes = new byte[btBytesRead];
                System.arraycopy(btReadBuffer, 0, retBytes, 0, btBytesRead);
                btBytesRead = 0;
            }
        } else {
            retBytes = new byte[0];
        }
        return retBytes;
    }

    @Override
    public void setCommunicationSettings(ConfigurationCommunicationSettings communicationSettings) {
        this.communicationSettings = communicationSettings;

    }

    @Override
    public InputStream readAsStream() {
        throw new UnsupportedOperationException();
    }

}
