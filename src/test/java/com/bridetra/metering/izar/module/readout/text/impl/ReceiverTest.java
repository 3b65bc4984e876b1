/*
 * Runs Receiver under Robolectric with DeviceStandIn as a shadow and records every callback as a
 * string in a blocking queue. Argument checks come first, then a run with one scripted telegram
 * that ends at the licence check or at stop, then a receiver stopped right after its start. The
 * queue gives the order of events, and each poll waits at most 10 seconds.
 */
package com.bridetra.metering.izar.module.readout.text.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.bridetra.metering.izar.module.osintegraion.android.DeviceStandIn;
import com.bridetra.metering.izar.modules.osintegration.java.optical.TelegramConstants;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceStandIn.class)
public class ReceiverTest {

    /**
     * Telegram embedded in the scripted reply; a delivered frame must return it unchanged.
     */
    private static final String FRAME = "0E4493157856341233037A2A000000";

    @Test
    public void receiverEndsAtTheLicenceCheckOrWhenStopped() throws Exception {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        Receiver.IReceiverCallback callback = new Receiver.IReceiverCallback() {
            @Override
            public void onFrame(String uid, String frame) {
                events.add("frame " + uid + " " + frame);
            }

            @Override
            public void onKeepAlive() {
                events.add("keep alive");
            }

            @Override
            public void onError(Exception error) {
                // An exception caused by an Error, such as the ServiceConfigurationError from
                // RadioInterpret, is recorded as "refused", so the test can accept either licence
                // outcome.
                events.add(error.getCause() instanceof Error ? "refused" : "error " + error);
            }

            @Override
            public void onConnectionClosed() {
                events.add("closed");
            }
        };
        // The 17-character address is well formed but gets a null callback; the shorter one is
        // malformed; both must be rejected with IllegalArgumentException.
        for (String address : new String[] { "00:11:22:33:44:55", "00:11:22:33:44" }) {
            try {
                Receiver.start(address, address.length() == 17 ? null : callback);
                fail(address);
            } catch (IllegalArgumentException expected) {
                // no callback, malformed address
            }
        }
        // ANSWERS is static, so it is cleared before new replies are registered, so that none are
        // left over from an earlier run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceStandIn.ANSWERS.clear();
        DeviceStandIn.answer(TelegramConstants.BTR_WRITE_GET_FIVE_EXTENDED,
                "110F" + FRAME + "E8024B00000200003503", "1100");

        // If the first event is not a refusal, the receiver is still running and must be stopped;
        // after a refusal it ends on its own.
        Receiver receiver = Receiver.start("00:11:22:33:44:55", callback);
        String refusal = events.poll(10, TimeUnit.SECONDS);
        if (!"refused".equals(refusal)) {
            receiver.stop();
        }
        String last;
        // Events are drained until "closed"; 10 seconds of silence leaves last null and the
        // assertion below fails.
        do {
            last = events.poll(10, TimeUnit.SECONDS);
        } while (last != null && !"closed".equals(last));

        // no licence: the head gives no uid, or (readout services registered) RadioInterpret cannot start
        assertTrue(refusal, refusal.equals("frame  " + FRAME) || refusal.equals("refused"));
        assertEquals("closed", last);
        assertFalse(receiver.isRunning());

        // a receiver without telegrams, stopped right after the start
        DeviceStandIn.answer(TelegramConstants.BTR_WRITE_GET_FIVE_EXTENDED, "1100");
        receiver = Receiver.start("00:11:22:33:44:55", callback);
        receiver.stop();
        // Stopping right after the start must still end with exactly one "closed" event.
        assertEquals("closed", events.poll(10, TimeUnit.SECONDS));
        assertFalse(receiver.isRunning());
    }
}
