/*
 * Tests WiredBodyParser.parseBody on wired M-Bus frames. The parse helper first fills the frame
 * description with the L, C and CI fields and the frame type. parseBody then adds the meter
 * identity, the parsing level and the measurements to the same ReadingDataImpl, and each test
 * checks those. The cases are a cleartext frame in long and long long form, a head-only read with
 * decryption off, mode 5 with and without the matching key, and short-header, no-header and
 * too-short frames. The last test checks that WiredInterpreter refuses to start without a licence.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.wired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridetra.metering.izar.license.core.LicenseException;
import com.bridetra.metering.izar.module.a.a.telegramdecode.DecodeException;
import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.bean.RawMessage;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.frame.MBusWiredFrameDesc;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionStatus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusWired;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.readout.impl.ReadoutDecryptImplV1R0;
import com.bridetra.metering.izar.module.readout.impl.interpret.WiredInterpreter;

import java.util.Collections;

import org.junit.Test;

/** Wired M-Bus RSP_UD frames of a HYD water meter after the checks and the header set-up of {@code WiredFrameParser.parseFrame}. */
public class WiredBodyParserTest {

    /**
     * Long frame with a long header under CI 72, shared by three tests; the long long case reuses
     * everything after its first 8 hex characters.
     */
    private static final String RSP_UD = "682A2A6808017278563412242301072A0000000C1378563412046D1E0A0F344C1356341200"
            + "426C1F3302FD1700002816";

    /**
     * Expected meter uid, which is also the key that getMeasurementsCurrent and getMeasurementsMap
     * take.
     */
    private static final String UID = "UHYD010712345678000";

    /**
     * The raw message gets time 0; decryptSpi may be null, as it is for the unencrypted frames
     * below, and a DecodeException from parseBody reaches the caller unchanged.
     */
    static ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> parse(String hex, boolean decrypt,
            IReadoutDecryptSPI decryptSpi) throws Exception {
        byte[] frame = HexString.getByteArray(hex);
        ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> dataSet = new ReadingDataImpl<>();
        dataSet.rawMessage = new RawMessage(frame, 0L);
        AbstractFrameDescMBusWired desc = new MBusWiredFrameDesc();
        dataSet.frameDescription = desc;
        // c is the index of the C field: a 0x68 first byte means the 4-byte long-frame start, so C
        // is at 4, and any other first byte is read as the 6-byte long long start, so C is at 6;
        // CI lies two bytes later, past the A field.
        int c = frame[0] == 0x68 ? 4 : 6;
        // In both layouts the L field is byte 1.
        desc.setLField(frame[1]);
        desc.setCField(frame[c]);
        desc.setCiField(frame[c + 2]);
        desc.setFrameType(c == 4 ? EnumTelegramType.MBUS_LONG_FRAME : EnumTelegramType.MBUS_LONG_LONG_FRAME);
        WiredBodyParser.INSTANCE.parseBody(frame, dataSet, decrypt, decryptSpi);
        return dataSet;
    }

    @Test
    public void decodesARspUdFrame() throws Exception {
        // A decryptor with no keys is enough here because the body is not encrypted, which the
        // FULL_CLEARTEXT level confirms.
        ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> data = parse(RSP_UD, true, new ReadoutDecryptImplV1R0());
        AbstractFrameDescMBusWired desc = data.getFrameDescription();
        assertEquals(1, desc.getPrimaryAddress());
        assertEquals(UID, desc.getMeterId().getUid());
        // Six header values are joined into one string so that one assertion shows them all on a
        // mismatch.
        assertEquals("HYD 07 1 12345678 00 false", desc.getManufacturer() + " " + desc.getMediumByte() + " "
                + desc.getVersion() + " " + desc.getMeterDeviceNumber() + " " + desc.getErrorFlagBytes() + " " + desc.isWithError());
        assertEquals(EnumParsingLevel.FULL_CLEARTEXT, data.getFrameParsingLevel());
        assertEquals(EnumEncryptionStatus.NOT_ENCRYPTED, desc.getEncryptionStatus());
        // The expected texts depend on the measurements' toString form, tabs included, so a change
        // to that format breaks these assertions.
        assertEquals("values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=12345.678m\u00B3 }, { semantic=date.time,\ttype=DATE,"
                + "\tvalue=2024.4.15 10:30:0 }, { semantic=errorflags,\ttype=NUMBER,\tvalue=0 }]", data.getMeasurementsCurrent(UID).toString());
        String storage1 = "Date= 2024.3.31, values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=123.456m\u00B3 }, "
                + "{ semantic=date,\ttype=DATE,\tvalue=2024.3.31 }]";
        // Storage number 1 holds a historic volume together with its date.
        assertEquals(storage1, data.getMeasurementsMap(UID).get(1).toString());

        // the same body in a long long frame
        data = parse("D82A002A00D8" + RSP_UD.substring(8), true, new ReadoutDecryptImplV1R0());
        assertEquals(1, data.getFrameDescription().getPrimaryAddress());
        assertEquals(storage1, data.getMeasurementsMap(UID).get(1).toString());
    }

    @Test
    public void readsTheHeadOnly() throws Exception {
        // With decrypt false and no decryptor only the header is read: the uid and address are
        // set, but no measurement source is created.
        ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> data = parse(RSP_UD, false, null);
        assertEquals(EnumParsingLevel.HEAD_ONLY, data.getFrameParsingLevel());
        assertEquals(UID, data.getFrameDescription().getMeterId().getUid());
        assertEquals(1, data.getFrameDescription().getPrimaryAddress());
        assertTrue(data.getMeasurementSources().isEmpty());
    }

    @Test
    public void decryptsMode5OnlyWithTheMetersKey() throws Exception {
        // CI 72 as above, configuration 2005: mode 5, 2 blocks (key 000102…0F, IV M A 8×ACC)
        String frame = "682F2F6808017278563412242301072A0020053F2D7E13BB9971E75E8E5B46A9563A240AA160E13E5E0EC5B349A4AE577F732FE116";
        // The decryptor's second argument is a key list, here holding one key; with the matching
        // key the level is FULL_CIPHERED and the values equal the cleartext frame's.
        ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> data = parse(frame, true, new ReadoutDecryptImplV1R0(
                null, Collections.singletonList(HexString.getByteArray("000102030405060708090A0B0C0D0E0F"))));
        assertEquals(EnumParsingLevel.FULL_CIPHERED, data.getFrameParsingLevel());
        assertEquals("values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=12345.678m\u00B3 }, { semantic=date.time,\ttype=DATE,"
                + "\tvalue=2024.4.15 10:30:0 }, { semantic=errorflags,\ttype=NUMBER,\tvalue=0 }]", data.getMeasurementsCurrent(UID).toString());

        // Without any key the header is still read, but the level drops to HEAD_NOKEY and no
        // measurements are produced.
        data = parse(frame, true, new ReadoutDecryptImplV1R0());
        assertEquals(EnumParsingLevel.HEAD_NOKEY, data.getFrameParsingLevel());
        assertTrue(data.getMeasurementSources().isEmpty());
    }

    @Test
    public void shortAndNoHeaderAndTooShortFrames() throws Exception {
        // CI 7A: access 2A, status 03 (alarm), no encryption
        ReadingDataImpl<AbstractFrameDescMBusWired, SemanticValueMBus> data = parse(
                "680D0D6808027A2A0300000C1378563412E416", true, null);
        AbstractFrameDescMBusWired desc = data.getFrameDescription();
        // The status byte sets both the error and the alarm marks.
        assertEquals("2 03 true true", desc.getPrimaryAddress() + " " + desc.getErrorFlagBytes() + " "
                + desc.isWithError() + " " + desc.isWithAlarm());
        // A short header carries no meter identity, so the values are looked up under "000".
        assertEquals("values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=12345.678m\u00B3 }]", data.getMeasurementsCurrent("000").toString());

        // CI 78: records at once; the manufacturer part ends before the checksum
        data = parse("680C0C680805780C13785634120F0102CA16", true, null);
        assertEquals(5, data.getFrameDescription().getPrimaryAddress());
        assertEquals(EnumParsingLevel.FULL_CLEARTEXT, data.getFrameParsingLevel());
        // The first raw frame keeps the manufacturer-specific bytes and stops before the checksum.
        assertEquals("0F0102", HexString.getString(data.rawFrames.get(0)));

        // Each frame is shorter than its header needs; fail(tooShort) names the frame if parse
        // does not throw.
        for (String tooShort : new String[] { "680A0A6808017278563412242301D716", "6805056808027A2A03B116" }) {
            try {
                parse(tooShort, true, null);
                fail(tooShort);
            } catch (DecodeException expected) {
                // a long header needs 12 bytes, a short one 4
            }
        }
    }

    @Test
    public void theInterpreterRefusesWithoutLicence() {
        try {
            // The constructor itself checks the licence, and in this test environment none is
            // present.
            new WiredInterpreter();
            fail();
        } catch (LicenseException expected) {
            assertEquals("No license", expected.getMessage());
        }
    }
}
