/*
 * Runs OMS radio telegrams through TelegramParser after filling the header fields
 * RadioFrameDecoder.parseFrame sets, and checks the frame type, encryption status, parsing level,
 * meter ids and measurement text. header is also used by PriosParserTest, so both test classes
 * share its field offsets. Decryption is passed per call: the default one, one built with a single
 * key, or null when only the head is parsed. The cases cover plain short and long headers, mode 5
 * and mode 7 keys, an extended link layer and head-only parsing.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.frame.MBusRadioFrameDesc;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.IzarReadoutService;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionStatus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.readout.impl.ReadoutDecryptImplV1R0;
import com.bridetra.metering.izar.module.sappel.support.ManufacturerId;

import java.util.Collections;

import org.junit.Test;

/**
 * OMS radio telegrams (unencrypted KAM meters, the OMS Vol. 2 Annex N mode 5 example), parsed after the header
 * set-up of {@code RadioFrameDecoder.parseFrame}.
 */
public class TelegramParserTest {

    /**
     * An unencrypted KAM telegram with the short header (CI 7A at byte 10); another test reuses
     * its bytes from index 10 on behind a different head.
     */
    private static final String T1 = "28442D2C7856341201077A2A000000041339300000046D1E2A1135441310270000426C013101FD1700";

    private static final IReadoutDecryptSPI DEFAULT_DECRYPT = IzarReadoutService.INSTANCE.getDefaultReadoutDecrypt();

    /**
     * full selects full or head-only parsing, and decrypt may be null when only the head is
     * parsed, as readsTheHeadOnly does.
     */
    public static ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> parse(String hex, boolean full,
            IReadoutDecryptSPI decrypt) throws Exception {
        byte[] buffer = HexString.getByteArray(hex);
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> result = header(buffer);
        TelegramParser.INSTANCE.parseTelegram(buffer, result, full, decrypt);
        return result;
    }

    /** Reading data with the header fields {@code RadioFrameDecoder.parseFrame} sets before it calls a parser. */
    static ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> header(byte[] buffer) {
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> result = new ReadingDataImpl<>();
        result.rawMessage = new RawMessage(buffer, 0);
        AbstractFrameDescMBusRadio desc = new MBusRadioFrameDesc();
        // UNKNOWN until the parser sets the real frame type; the tests check that it changes.
        desc.setFrameType(EnumTelegramType.UNKNOWN);
        result.frameDescription = desc;
        // Fixed offsets of the link-layer head: L at byte 0, C at 1, M at bytes 2-3, A at bytes
        // 4-9 and CI at byte 10; reading buffer[10] needs at least 11 bytes.
        desc.setLField(buffer[0]);
        desc.setCField(buffer[1]);
        desc.setMField(buffer, 2, 2);
        desc.setAFieldSecondaryAddress(buffer, 4, 6);
        desc.setCiField(buffer[10]);
        // The manufacturer is decoded from the same two bytes as the M field.
        desc.setManufacturer(ManufacturerId.decodeId(buffer, 2));
        return result;
    }

    private static String values(ReadingDataImpl<?, SemanticValueMBus> data, String source, int index) {
        // source is the uid the measurements are keyed by, and index picks a set from its list.
        return data.getMeasurementsMap(source).get(index).toString();
    }

    @Test
    public void decodesUnencryptedShortAndLongHeaderTelegrams() throws Exception {
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> t1 = parse(T1, true, DEFAULT_DECRYPT);
        AbstractFrameDescMBusRadio desc = t1.getFrameDescription();
        // CI 7A gives the short OMS header type.
        assertEquals(EnumTelegramType.OPEN_METERING_SHORT, desc.getFrameType());
        assertEquals(EnumParsingLevel.FULL_CLEARTEXT, t1.getFrameParsingLevel());
        assertEquals(EnumEncryptionStatus.NOT_ENCRYPTED, desc.getEncryptionStatus());
        // The uid joins U, the manufacturer KAM, version 01, medium 07, the device number 12345678
        // and 000, matching the uid text in readsTheHeadOnly.
        assertEquals("UKAM010712345678000", desc.getMeterId().getUid());
        assertEquals("values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=12.345m\u00B3 }, { semantic=date.time,\ttype=DATE,"
                + "\tvalue=2024.5.17 10:30:0 }, { semantic=errorflags,\ttype=NUMBER,\tvalue=0 }]", values(t1, "UKAM010712345678000", 0));
        // Index 1 holds the set dated 2024.1.1.
        assertEquals("Date= 2024.1.1, values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=10.000m\u00B3 }, { semantic=date,"
                + "\ttype=DATE,\tvalue=2024.1.1 }]", values(t1, "UKAM010712345678000", 1));

        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> t2 = parse(
                "2A442D2C99887766010472785634122D2C01042B00000004062B010000041339300000025B4600025F2800", true, DEFAULT_DECRYPT);
        assertEquals(EnumTelegramType.OPEN_METERING_LONG, t2.getFrameDescription().getFrameType());
        // CI 72 at byte 10 marks the long header: the address behind it becomes the meter, and the
        // link-layer address becomes its parent.
        assertEquals("UKAM010412345678000(parent=UKAM010466778899000)", t2.getFrameDescription().getMeterId().toString());
        assertEquals("values=[{ semantic=energy,\ttype=QUANTITY,\tvalue=299000W\u00B7h }, { semantic=volume,\ttype=QUANTITY,"
                + "\tvalue=12.345m\u00B3 }, { semantic=flow.temperature,\ttype=QUANTITY,\tvalue=70\u00B0C }, "
                + "{ semantic=return.temperature,\ttype=QUANTITY,\tvalue=40\u00B0C }]", values(t2, "UKAM010412345678000", 0));
    }

    @Test
    public void decryptsMode5OnlyWithTheMetersKey() throws Exception {
        String t3 = "2E4493157856341233037A2A0020255923C95AAA26D1B2E7493B013EC4A6F6D3529B520EDFF0EA6DEFC99D6D69EBF3";
        // Only the one key ending in 0F11 is offered, and it decrypts the mode 5 payload to
        // FULL_CIPHERED with ENCRYPTED status.
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = parse(t3, true,
                new ReadoutDecryptImplV1R0(null, Collections.singletonList(HexString.getByteArray("0102030405060708090A0B0C0D0E0F11"))));
        assertEquals(EnumParsingLevel.FULL_CIPHERED, data.getFrameParsingLevel());
        assertEquals(EnumEncryptionStatus.ENCRYPTED, data.getFrameDescription().getEncryptionStatus());
        assertEquals("values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=28504.27m\u00B3 }, { semantic=date.time,\ttype=DATE,"
                + "\tvalue=2008.5.31 23:50:0 }, { semantic=errorflags,\ttype=NUMBER,\tvalue=0 }]", values(data, "UELS330312345678000", 0));

        // Neither the default keys nor a key differing only in its last byte decrypts it: the head
        // is kept as HEAD_NOKEY and no measurements are added.
        for (IReadoutDecryptSPI decrypt : new IReadoutDecryptSPI[] { DEFAULT_DECRYPT, new ReadoutDecryptImplV1R0(null,
                Collections.singletonList(HexString.getByteArray("0102030405060708090A0B0C0D0E0F12"))) }) {
            data = parse(t3, true, decrypt);
            assertEquals(EnumParsingLevel.HEAD_NOKEY, data.getFrameParsingLevel());
            assertTrue(data.getMeasurementSources().isEmpty());
        }
    }

    @Test
    public void decryptsMode7AfterCheckingTheMac() throws Exception {
        String t4 = "40442D2C785634120107900F002C050100000066150A5BA5C6591D7A2B002007102C9FBF1F37CDAB9BBA081C8B8D8A0EC8FD763A8F37F18BB3EE10231BAFC70AFB";
        // The mode 7 telegram decrypts with key 00 to 0F to the same values as T1.
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = parse(t4, true,
                new ReadoutDecryptImplV1R0(null, Collections.singletonList(HexString.getByteArray("000102030405060708090A0B0C0D0E0F"))));
        assertEquals(EnumParsingLevel.FULL_CIPHERED, data.getFrameParsingLevel());
        assertEquals("values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=12.345m\u00B3 }, { semantic=date.time,\ttype=DATE,"
                + "\tvalue=2024.5.17 10:30:0 }, { semantic=errorflags,\ttype=NUMBER,\tvalue=0 }]", values(data, "UKAM010712345678000", 0));

        // Changing only the last key byte from 0F to 0E leaves the head only, as HEAD_NOKEY.
        data = parse(t4, true, new ReadoutDecryptImplV1R0(null,
                Collections.singletonList(HexString.getByteArray("000102030405060708090A0B0C0D0E0E"))));
        assertEquals(EnumParsingLevel.HEAD_NOKEY, data.getFrameParsingLevel());
    }

    @Test
    public void keepsTheExtendedLinkLayer() throws Exception {
        // T1 behind CI 8C: ELL with communication control 20 and access number 2A, then CI 7A
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = parse(
                "2B442D2C7856341201078C202A" + T1.substring(20), true, DEFAULT_DECRYPT);
        // The two ELL bytes after CI 8C are kept, and parsing goes on through the inner CI 7A to
        // the short header type.
        assertEquals("202A", HexString.getString(data.getFrameDescription().getEll()));
        assertEquals(EnumTelegramType.OPEN_METERING_SHORT, data.getFrameDescription().getFrameType());
    }

    @Test
    public void readsTheHeadOnly() throws Exception {
        // full = false with no decryption: only the head is read, so no measurement source is
        // created.
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = parse(T1, false, null);
        AbstractFrameDescMBusRadio desc = data.getFrameDescription();
        assertEquals(EnumParsingLevel.HEAD_ONLY, data.getFrameParsingLevel());
        assertTrue(data.getMeasurementSources().isEmpty());
        // the parts of the uid text KAM-01-07-12345678
        assertEquals("KAM-01-07-12345678", desc.getManufacturer() + "-" + String.format("%02X", desc.getVersion()) + "-"
                + desc.getMediumByte() + "-" + desc.getMeterDeviceNumber());
    }
}
