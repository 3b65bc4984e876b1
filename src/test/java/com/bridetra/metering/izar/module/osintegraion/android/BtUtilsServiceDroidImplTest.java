/*
 * Tests the Android Bluetooth service under Robolectric, with DeviceStandIn installed as a shadow
 * to give an answer for each request. The first test runs a search that keeps only optical heads;
 * the search blocks, so it runs on its own thread while the test broadcasts found devices. The
 * other two tests read a head's firmware version with the adapter on and with it off.
 */
package com.bridetra.metering.izar.module.osintegraion.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.bridetra.metering.izar.module.common.api.v1r0.PrimaryModuleService;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.hw.EnumPrimaryModuleType;
import com.bridetra.metering.izar.module.common.api.v1r0.hw.EnumPrimaryPhysicalLayer;
import com.bridetra.metering.izar.module.common.api.v1r0.hw.IPrimaryModuleSearchService.ISearchLister;
import com.bridetra.metering.izar.module.common.api.v1r0.hw.PrimaryModule;
import com.bridetra.metering.izar.modules.osintegration.java.optical.TelegramConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceStandIn.class)
public class BtUtilsServiceDroidImplTest {

    @Test
    public void searchFindsTheOpticalHeads() throws Exception {
        final BtUtilsServiceDroidImpl service =
                (BtUtilsServiceDroidImpl) PrimaryModuleService.INSTANCE.getDefaultPrimaryModuleSearchService();
        service.setContext(RuntimeEnvironment.getApplication());
        final List<PrimaryModule> told = new CopyOnWriteArrayList<>();
        // searchConfigOverBt blocks until the search ends and returns what it found, so it runs in
        // a FutureTask on another thread.
        FutureTask<List<PrimaryModule>> search = new FutureTask<>(new Callable<List<PrimaryModule>>() {
            @Override
            public List<PrimaryModule> call() {
                return service.searchConfigOverBt(new ISearchLister() {
                    @Override
                    public void onModuleDiscovered(PrimaryModule foundModule) {
                        told.add(foundModule);
                        // Cancelling on the first discovery ends the search, so the future can
                        // complete.
                        service.cancelCurrentSearch();
                    }
                });
            }
        });
        new Thread(search).start();
        // The found devices below are broadcast only once discovery is under way.
        while (!BluetoothAdapter.getDefaultAdapter().isDiscovering()) {
            Thread.sleep(10);
        }
        Thread.sleep(1000); // the search goes on past its first 500 ms
        // Only the second name belongs to an optical head; the receiver must be left out, as the
        // check that the list has one module shows.
        found("00:11:22:33:44:66", "Bluetooth Receiver 42");
        found("00:11:22:33:44:77", "IZAR OH BT 1234");
        // Robolectric queues the broadcasts on the main looper, and idling it delivers them.
        shadowOf(Looper.getMainLooper()).idle();
        // The ten-second timeout makes a search that never ends fail the test instead of hanging
        // it.
        List<PrimaryModule> modules = search.get(10, TimeUnit.SECONDS);

        assertEquals(1, modules.size());
        PrimaryModule head = modules.get(0);
        // The listener and the returned list must get the same object.
        assertSame(head, told.get(0));
        assertEquals("00:11:22:33:44:77", head.getAddress());
        assertEquals("IZAR OH BT 1234", head.getName());
        assertEquals(EnumPrimaryPhysicalLayer.BT, head.getPhysicalLayer());
        assertEquals(EnumPrimaryModuleType.CONFIG_DM_BTOH, head.getType());
    }

    private static void found(String address, String name) {
        // Builds a device with this address and name and sends ACTION_FOUND for it, as the adapter
        // does during discovery.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    @Test
    public void firmwareVersionJoinsTheHeadsAnswers() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // ANSWERS is static, so it is cleared before this test sets its answers.
        DeviceStandIn.ANSWERS.clear();
        String[] texts = { "IZAR OH BT 1234", "FW 1.2.3", "HW B" };
        HexString[] requests = { TelegramConstants.OPTO_GET_NAME, TelegramConstants.OPTO_GET_FIRMWARE,
                TelegramConstants.OPTO_GET_HARDWARE };
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < texts.length; i++) {
            // Each text is padded with spaces to 32 characters and answered as ASCII hex, so the
            // expected version is the three padded answers joined in request order, 96 characters
            // in all.
            String text = String.format("%-32s", texts[i]);
            DeviceStandIn.answer(requests[i], HexString.getString(text.getBytes(StandardCharsets.US_ASCII)));
            expected.append(text);
        }
        PrimaryModule head = new PrimaryModule();
        head.setAddress("00:11:22:33:44:77");
        head.setType(EnumPrimaryModuleType.CONFIG_DM_BTOH);

        assertEquals(expected.toString(),
                PrimaryModuleService.INSTANCE.getDefaultPrimaryModuleMngService().getFirmwareVersion(head));
    }

    @Test(expected = IOException.class)
    public void unreachableHeadGivesNoFirmwareVersion() throws Exception {
        // With the adapter off the head can't be reached, and getFirmwareVersion must throw
        // IOException.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        PrimaryModule head = new PrimaryModule();
        head.setAddress("00:11:22:33:44:77");
        head.setType(EnumPrimaryModuleType.CONFIG_DM_BTOH);

        PrimaryModuleService.INSTANCE.getDefaultPrimaryModuleMngService().getFirmwareVersion(head);
    }
}
