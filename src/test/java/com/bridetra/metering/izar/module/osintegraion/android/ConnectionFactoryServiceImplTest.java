/*
 * Drives the Bluetooth connection services obtained through the factory against DeviceStandIn,
 * which Robolectric uses as the shadow of BluetoothDevice and which answers each written request
 * with bytes the test has mapped to it. Each test first maps requests to answers, then creates a
 * BTR, PRIOS or Hygroup IrDA service, reserves it with the shared settings, and checks the parsed
 * replies or the status after the link ends. The mappings must be in place before the service
 * opens its socket, because DeviceStandIn copies ANSWERS at socket creation. setUp clears the
 * shared map and supplies the optical sync reply every test starts from.
 */
package com.bridetra.metering.izar.module.osintegraion.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.ConfigurationCommunicationSettings;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumConnectionServiceStatus;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumProtocolLayer;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayerStatusListener;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.ReceiveData;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.btr.IApplicationLayerBtr;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.IApplicationHygroupIrda;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.IApplicationPrios;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.hygroup.SetupAnswer;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.prios.ProductionNumberTelegram;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.prios.StandardReplyB;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.common.api.v1r0.service.IConnectionFactoryService;
import com.bridetra.metering.izar.module.common.api.v1r0.service.IConnectionFactoryService.EnumListenerType;
import com.bridetra.metering.izar.modules.osintegration.java.optical.ApplicationLayerBtrImpl;
import com.bridetra.metering.izar.modules.osintegration.java.optical.TelegramConstants;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Robolectric supplies the Android Bluetooth classes, and the Config puts DeviceStandIn behind
 * every BluetoothDevice the code creates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceStandIn.class)
public class ConnectionFactoryServiceImplTest {

    /** A receiver answer in the BT-R telegram format: radio frame, DQR 75, received 1 s after the reservation. */
    private static final String BTR_TELEGRAM = "110F0E4493157856341233037A2A000000E8024B00000200003503";

    /**
     * Takes the first IConnectionFactoryService registered for ServiceLoader; with none
     * registered, next() throws NoSuchElementException and every test fails at construction. JUnit
     * builds a new test instance per test, so each test gets its own factory and settings.
     */
    private final IConnectionFactoryService factory = ServiceLoader.load(IConnectionFactoryService.class).iterator().next();
    private final ConfigurationCommunicationSettings settings = new ConfigurationCommunicationSettings();

    @Before
    public void setUp() throws Exception {
        // Makes the default adapter report enabled, so the services under test see Bluetooth
        // switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // ANSWERS is static and outlives a test, so without this, answers mapped by an earlier
        // test would still be served.
        DeviceStandIn.ANSWERS.clear();
        // Default reply to the optical sync request; the sync-failure test replaces it with a
        // wrong reply.
        DeviceStandIn.answer(TelegramConstants.OPTO_SYNC, TelegramConstants.OPTO_SYNC_ANSWER.toString());
        // DeviceStandIn shadows every BluetoothDevice, so any well-formed address reaches it.
        settings.setPhysicalAddress("00:11:22:33:44:55");
    }

    @Test
    public void receiverGivesItsTelegrams() throws Exception {
        // The five-telegram request gets two whole telegrams followed by the bytes 1100, which
        // must not yield a third message; the one-telegram request gets a single telegram.
        DeviceStandIn.answer(TelegramConstants.BTR_WRITE_GET_FIVE_EXTENDED, BTR_TELEGRAM + BTR_TELEGRAM + "1100");
        DeviceStandIn.answer(TelegramConstants.BTR_WRITE_GET_ONE_EXTENDED, BTR_TELEGRAM);
        // Listener with no behaviour: equals compares identity, so removeListener at the end can
        // find this same proxy, and every other call returns null.
        IApplicationLayerStatusListener listener = (IApplicationLayerStatusListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { IApplicationLayerStatusListener.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "equals".equals(method.getName()) ? proxy == args[0] : null;
                    }
                });
        // Registered on the factory before the BTR service exists; the true returned by
        // removeListener on the service shows that the service was handed this listener.
        factory.registerListener(listener, EnumListenerType.BTR);
        settings.setProtocolLayer(EnumProtocolLayer.BTR);
        settings.setBufferSize(2048);

        IApplicationLayerBtr btr = factory.createBTRService();
        btr.reserve(settings);
        List<RawMessage> messages = btr.getFiveTelegrams();

        assertEquals(2, messages.size());
        RawMessage message = messages.get(0);
        // The raw frame is the 15 bytes that start at the telegram's third byte; the rest of the
        // telegram yields the quality and instant checked next.
        assertEquals("0E4493157856341233037A2A000000", HexString.getString(message.getRawFrame()));
        assertEquals(75, message.getReceptionQualityIndicator().getValue());
        // The field comment's 1 s offset shows up as 1000 ms added to the time recorded at
        // reserve.
        assertEquals(((ApplicationLayerBtrImpl) btr).getReserveTimeStamp() + 1000, message.getReceptionInstant());
        // The one-telegram request is answered with the same telegram, so both reads give the same
        // frame.
        assertArrayEquals(message.getRawFrame(), btr.getSingleTelegram().getRawFrame());
        assertTrue(btr.removeListener(listener));
        btr.release();
        // release must bring the service back to NOT_RESERVED.
        assertEquals(EnumConnectionServiceStatus.NOT_RESERVED, btr.getStatus());
    }

    @Test
    public void receiverTelegramOverSeveralReadsIsKept() throws Exception {
        // The same telegram with its sixth byte replaced by FF, used as the last answer.
        String garbled = BTR_TELEGRAM.substring(0, 10) + "FF" + BTR_TELEGRAM.substring(12);
        // Successive get-five reads receive: a whole telegram plus its first two bytes again
        // (BTR_TELEGRAM starts with 110F), then the next ten bytes, then the rest of that
        // telegram, and finally the garbled copy, which DeviceStandIn repeats for any further
        // read.
        DeviceStandIn.answer(TelegramConstants.BTR_WRITE_GET_FIVE_EXTENDED, BTR_TELEGRAM + "110F",
                BTR_TELEGRAM.substring(4, 24), BTR_TELEGRAM.substring(24), garbled);
        settings.setProtocolLayer(EnumProtocolLayer.BTR);
        IApplicationLayerBtr btr = factory.createBTRService();
        btr.reserve(settings);

        // First read yields one whole telegram; the two trailing bytes must be kept for later
        // reads, not dropped.
        assertEquals(1, btr.getFiveTelegrams().size());
        assertTrue(btr.getFiveTelegrams().isEmpty()); // the next telegram is still incomplete
        // The third read completes the telegram begun two reads earlier, from pieces of three
        // answers.
        List<RawMessage> messages = btr.getFiveTelegrams();
        assertEquals(1, messages.size());
        assertEquals("0E4493157856341233037A2A000000", HexString.getString(messages.get(0).getRawFrame()));
        assertTrue(btr.getFiveTelegrams().isEmpty()); // wrong checksum
        btr.release();
    }

    @Test
    public void receiverEndingTheLinkGivesNoData() throws Exception {
        // Only the first five bytes of a telegram are sent before DeviceStandIn closes the input
        // stream, so the service reads end of stream in the middle of a telegram.
        DeviceStandIn.answerAndEnd(TelegramConstants.BTR_WRITE_GET_ONE_EXTENDED, BTR_TELEGRAM.substring(0, 10));
        settings.setProtocolLayer(EnumProtocolLayer.BTR);
        IApplicationLayerBtr btr = factory.createBTRService();
        btr.reserve(settings);

        assertNull(btr.getSingleTelegram()); // the telegram broke off
        assertTrue(btr.getFiveTelegrams().isEmpty());
        // Reaching end of stream drops the reservation without any call to release.
        assertEquals(EnumConnectionServiceStatus.NOT_RESERVED, btr.getStatus());
        // read after the link ended gives an empty byte array, not null.
        assertEquals(0, ((byte[]) btr.read()).length);
    }

    @Test
    public void priosHeadReadsTheMeter() throws Exception {
        DeviceStandIn.answer(TelegramConstants.PRIOS_WAKE_UP, TelegramConstants.PRIOS_ACK.toString());
        // The two hex requests are matched against what the production-number and standard-reply
        // commands write; their answers are parsed below into a ProductionNumberTelegram and a
        // StandardReplyB.
        DeviceStandIn.answer(new HexString("870A6B04"), "78BC330807060504030201");
        DeviceStandIn.answer(new HexString("87C29A01"), "78D8CA0A0102032423040778563412");

        IApplicationPrios prios = factory.createPriosService();
        prios.reserve(settings);
        // reserve keeps the very settings object it was given.
        assertSame(settings, prios.getParams());
        prios.sendReadProductionNumber();
        ProductionNumberTelegram number = new ProductionNumberTelegram(((ReceiveData) prios.read()).getData());
        prios.sendStandardReply();
        StandardReplyB reply = new StandardReplyB(((ReceiveData) prios.read()).getData());
        prios.release();

        // The answer ends with the bytes 08 down to 01 and the production number reads 01 to 08,
        // so the bytes come out reversed; likewise 78563412 in the second answer gives the serial
        // number 12345678.
        assertEquals("0102030405060708", HexString.getString(number.getProductionNumber()));
        assertEquals("12345678", HexString.getString(reply.getSerialNumber()));
        assertEquals("2423", HexString.getString(reply.getManufacturer()));
        assertEquals(7, reply.getMedium());
    }

    /**
     * The 20 s JUnit timeout is the outer limit; the 10 s wait on the future fails first and gives
     * a clearer cause.
     */
    @Test(timeout = 20000)
    public void priosHeadAnsweringTheSyncWronglyFailsTheReservation() throws Exception {
        // The correct sync answer with one extra byte 00 must be rejected.
        DeviceStandIn.answer(TelegramConstants.OPTO_SYNC, TelegramConstants.OPTO_SYNC_ANSWER + "00");
        FutureTask<Void> reserve = new FutureTask<>(new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                factory.createPriosService().reserve(settings);
                return null;
            }
        });
        Thread thread = new Thread(reserve);
        thread.setDaemon(true); // a reservation that hangs is left behind
        thread.start();
        try {
            // A hang ends in TimeoutException and a successful reserve reaches fail; the test
            // passes only when reserve throws an IOException, which arrives wrapped in
            // ExecutionException.
            reserve.get(10, TimeUnit.SECONDS);
            fail("reserved");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof IOException);
        }
    }

    @Test
    public void priosHeadEndingTheLinkEndsTheReservation() throws Exception {
        DeviceStandIn.answer(TelegramConstants.PRIOS_WAKE_UP, TelegramConstants.PRIOS_ACK.toString());
        // The command sent below must write exactly these bytes; it gets no answer bytes, and
        // DeviceStandIn then closes the input stream.
        DeviceStandIn.answerAndEnd(new HexString("87853502"), "");

        IApplicationPrios prios = factory.createPriosService();
        prios.reserve(settings);
        prios.sendStartRadioSending();

        // End of stream after the command must leave the service NOT_RESERVED without a release.
        assertEquals(EnumConnectionServiceStatus.NOT_RESERVED, prios.getStatus());
    }

    @Test
    public void hygroupHeadReadsTheMeter() throws Exception {
        // The wake-up answer carries the data the SetupAnswer below is checked against; for
        // example, 78563412 in it appears as the identification 12345678.
        DeviceStandIn.answer(TelegramConstants.HY_WAKE_UP,
                "00BF180018000078563412242304072A0034120102030807060504030201A241EF");
        // The write of 82 5B below must reach the socket as exactly this framed chunk, since
        // DeviceStandIn matches whole reads; the answer's payload 0801020304 is what read must
        // return.
        DeviceStandIn.answer(new HexString("00BF02000200825B8595EF"), "00BF05000500080102030433ACEF");

        IApplicationHygroupIrda hygroup = factory.createHygroupIrdaService();
        hygroup.reserve(settings);
        assertSame(settings, hygroup.getParams());
        hygroup.sendSetupAnswer();
        SetupAnswer setup = new SetupAnswer(((ReceiveData) hygroup.read()).getData());
        hygroup.write(new byte[] { (byte) 0x82, 0x5B });
        ReceiveData data = (ReceiveData) hygroup.read();
        hygroup.release();

        assertEquals("12345678", HexString.getString(setup.getIdentificationNumber()));
        assertEquals("2423", HexString.getString(setup.getManufacturerID()));
        assertEquals(7, setup.getDeviceType());
        assertEquals("0801020304", HexString.getString(data.getData()));
    }
}
