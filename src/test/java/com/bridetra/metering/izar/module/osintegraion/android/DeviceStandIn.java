package com.bridetra.metering.izar.module.osintegraion.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexStringException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Plays the device (receiver, optical head) at the other end of every socket the code opens: it answers each
 * request with the next of the answers given for it in {@link #ANSWERS}, the last one again and again.
 */
@Implements(BluetoothDevice.class)
public class DeviceStandIn extends ShadowBluetoothDevice {

    /** Answers by request; set by the test before the code opens its socket. */
    public static final Map<HexString, byte[][]> ANSWERS = new HashMap<>();

    /** Requests after whose answer the device ends the link (the code then reads end of stream). */
    private static final Set<HexString> ENDING = new HashSet<>();

    /**
     * Lets the device answer the request with the given answers (hex), one after the other.
     * @param request bytes the code writes
     * @param answers bytes the device sends back, in hex
     * @throws HexStringException if an answer is no hex
     */
    public static void answer(HexString request, String... answers) throws HexStringException {
        byte[][] bytes = new byte[answers.length][];
        for (int i = 0; i < answers.length; i++) {
            bytes[i] = HexString.getByteArray(answers[i]);
        }
        // A later answer for the same request replaces the earlier ones.
        ANSWERS.put(request, bytes);
        // Calling answer again removes an end set earlier by answerAndEnd.
        ENDING.remove(request);
    }

    /**
     * Like {@link #answer}, and after answering the device ends the link.
     * @param request bytes the code writes
     * @param answers bytes the device sends back, in hex
     * @throws HexStringException if an answer is no hex
     */
    public static void answerAndEnd(HexString request, String... answers) throws HexStringException {
        // answer clears ENDING for this request, so it has to run before the add.
        answer(request, answers);
        ENDING.add(request);
    }

    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // Calling the real method through the reflector keeps this shadow from calling itself.
        BluetoothSocket socket = reflector(DeviceReflector.class, device).createInsecureRfcommSocketToServiceRecord(uuid);
        final ShadowBluetoothSocket ends = Shadow.extract(socket);
        // The copies fix the answers when the socket opens, so later changes do not reach this
        // socket.
        final Map<HexString, byte[][]> answers = new HashMap<>(ANSWERS);
        final Set<HexString> ending = new HashSet<>(ENDING);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts are kept per socket, so each new socket starts again at the first answer.
                Map<HexString, Integer> counts = new HashMap<>();
                byte[] buffer = new byte[1024];
                try {
                    // A request is matched only when one read returns exactly its bytes, up to
                    // 1024. Split or merged writes get no answer. The loop ends on end of stream.
                    for (int n; (n = ends.getOutputStreamSink().read(buffer)) > 0;) {
                        HexString request = new HexString(Arrays.copyOf(buffer, n));
                        // The lookup needs HexString to compare equal by its bytes.
                        byte[][] answer = answers.get(request);
                        if (answer != null) {
                            int count = counts.containsKey(request) ? counts.get(request) : 0;
                            counts.put(request, count + 1);
                            // The last answer repeats once the list is used up. Every request
                            // needs at least one answer, or the index becomes -1.
                            ends.getInputStreamFeeder().write(answer[Math.min(count, answer.length - 1)]);
                            if (ending.contains(request)) {
                                // Closing the feeder gives the code end of stream on its next
                                // read.
                                ends.getInputStreamFeeder().close();
                            }
                        }
                    }
                } catch (IOException gone) {
                    // the code has left the socket
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return socket;
    }

    @ForType(BluetoothDevice.class)
    interface DeviceReflector {
        @Direct
        BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException;
    }
}
