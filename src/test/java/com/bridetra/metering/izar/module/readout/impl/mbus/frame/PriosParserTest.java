/*
 * Feeds PRIOS radio telegrams through the parser their CI value selects, using the default
 * decryption, and checks the parsing level, address fields, meter name, error flags and
 * measurement text. Each frame first gets its header fields from TelegramParserTest.header, then
 * one of four parsers fills the same ReadingDataImpl. The cases cover decryption with the default
 * keys, a payload that cannot be decrypted, a cleartext frame, temperatures, a firmware version,
 * and Diehl real data and alarm frames.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.IReadoutDecryptSPI;
import com.bridetra.metering.izar.module.readout.api.v1r0.IzarReadoutService;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumErrorFlag;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;

import java.util.EnumSet;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

/**
 * Real PRIOS telegrams of Sappel and Diehl meters, and frames ciphered for the tests (also Diehl real data frames),
 * parsed after the header set-up of {@code RadioFrameDecoder.parseFrame}.
 */
public class PriosParserTest {

    /**
     * Default decryption with its own default keys, shared by every parse here.
     */
    private static final IReadoutDecryptSPI DEFAULT_DECRYPT = IzarReadoutService.INSTANCE.getDefaultReadoutDecrypt();

    /**
     * A real SAP telegram; one test reuses it with one A-field byte changed.
     */
    private static final String SAP = "1944304C72242421D401A2013D4013DD8B46A4999C1293E582CC";

    /**
     * The ciField argument picks the parser and is passed separately from the frame's CI byte:
     * exactly 0xB0 goes to PriosFrameParser, anything above to the SCR parser, anything below 0xA0
     * (such as 7A or 71) to RadioDataFrameParser, and 0xA0 to 0xAF (such as A1 or A2) to
     * PriosTelegramParser. Every call asks for full parsing.
     */
    private static ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> parse(String hex, int ciField)
            throws Exception {
        byte[] buffer = HexString.getByteArray(hex);
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = TelegramParserTest.header(buffer);
        if (ciField == 0xB0) {
            PriosFrameParser.INSTANCE.parse(buffer, data, true, DEFAULT_DECRYPT);
        } else if (ciField > 0xB0) {
            PriosScrTelegramParser.INSTANCE.parseScrTelegram(buffer, data, true, DEFAULT_DECRYPT);
        } else if (ciField < 0xA0) {
            RadioDataFrameParser.INSTANCE.parse(buffer, data, true, DEFAULT_DECRYPT);
        } else {
            PriosTelegramParser.INSTANCE.parseTelegram(buffer, data, true, DEFAULT_DECRYPT);
        }
        return data;
    }

    private static String values(ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data, int index) {
        // Measurements are keyed by the meter uid the parser set; index 0 holds the current values
        // and, in these frames, index 1 holds a dated set printed with a Date prefix.
        return data.getMeasurementsMap(data.getFrameDescription().getMeterId().getUid()).get(index).toString();
    }

    @Test
    public void decryptsPriosTelegramsWithTheDefaultKeys() throws Exception {
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> sap = parse(SAP, 0xA2);
        AbstractFrameDescMBusRadio desc = sap.getFrameDescription();
        // FULL_CIPHERED here means the ciphered payload was decrypted and parsed.
        assertEquals(EnumParsingLevel.FULL_CIPHERED, sap.getFrameParsingLevel());
        assertEquals("C19UA145842", desc.getMeterDeviceSpdeAddr());
        assertTrue(desc.isMeterDeviceSpdeAddrValid());
        assertEquals("RSAP01D421242472000", desc.getMeterId().getUid());
        assertEquals("07", desc.getMediumByte());
        assertEquals("SAPPEL_PRIOS_07", desc.getMeterName());
        // The two error-flag bytes 2040 map to exactly the BLOCKED and UNDERFLOW flags.
        assertEquals("2040", desc.getErrorFlagBytes());
        assertEquals(EnumSet.of(EnumErrorFlag.BLOCKED, EnumErrorFlag.UNDERFLOW), desc.getErrorFlags());
        assertEquals("values=[{ semantic=transmit.period,\ttype=QUANTITY,\tvalue=8s }, { semantic=remaining.battery.life.time,"
                + "\ttype=QUANTITY,\tvalue=14.5year }, { semantic=volume,\ttype=QUANTITY,\tvalue=3.488m\u00B3 }]", values(sap, 0));
        assertEquals("Date= 2019.9.30, values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=3.486m\u00B3 }]", values(sap, 1));

        // A Diehl telegram through the same A0 to AF parser, giving PRIOS_LONG and a DIEHL name.
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> dme = parse(
                "2944A511780729662366A20118001378D3B3DB8CEDD77731F25832AAF3DA8CADF9774EA673172E8C61F2", 0xA2);
        assertEquals(EnumTelegramType.PRIOS_LONG, dme.getFrameDescription().getFrameType());
        assertEquals("UDME780766236629000", dme.getFrameDescription().getMeterId().getUid());
        assertEquals("DIEHL_PRIOS_78", dme.getFrameDescription().getMeterName());
        assertEquals("07", dme.getFrameDescription().getMediumByte());
        // Only the tail is compared, so the values before the battery life are left unchecked.
        assertTrue(values(dme, 0).endsWith("value=12.0year }, { semantic=volume,\ttype=QUANTITY,\tvalue=16.76m\u00B3 }]"));
        assertEquals("Date= 2019.11.30, values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=11.84m\u00B3 }]", values(dme, 1));
    }

    @Test
    public void undecryptablePayloadGivesTheHeadAndACleartextPayloadItsValues() throws Exception {
        // A-field byte 4 changed: the key stream no longer fits, and the SPDE number has no meter type letter
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = parse(SAP.replace("21D401", "210001"), 0xA2);
        // With the payload undecryptable, the level drops to HEAD_NOKEY, yet the transmit period
        // and battery life still come out; only the volume is missing.
        assertEquals(EnumParsingLevel.HEAD_NOKEY, data.getFrameParsingLevel());
        assertEquals("values=[{ semantic=transmit.period,\ttype=QUANTITY,\tvalue=8s }, { semantic=remaining.battery.life.time,"
                + "\ttype=QUANTITY,\tvalue=14.5year }]", values(data, 0));
        // The changed byte leaves an @ where the type letter was, and the validity flag turns
        // false.
        assertEquals("B19@A145842", data.getFrameDescription().getMeterDeviceSpdeAddr());
        assertFalse(data.getFrameDescription().isMeterDeviceSpdeAddrValid());

        // A CI A1 frame parses without decryption as FULL_CLEARTEXT, still through
        // PriosTelegramParser.
        data = parse("19442423080778563412A1031400134B40E20100C0D401001F33", 0xA1);
        assertEquals(EnumParsingLevel.FULL_CLEARTEXT, data.getFrameParsingLevel());
        assertEquals("UHYD080712345678000", data.getFrameDescription().getMeterId().getUid());
        assertTrue(values(data, 0).endsWith("value=10.0year }, { semantic=volume,\ttype=QUANTITY,\tvalue=123.456m\u00B3 }]"));
        assertEquals("Date= 2024.3.31, values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=120.0m\u00B3 }]", values(data, 1));
    }

    @Test
    public void readsTheTemperaturesOfASapFrame() throws Exception {
        // cleartext 4B 5001 C0FF 9001 0001 00: 336, -64, 400, 256 in 1/16 °C (byte 12 bits 5-7 = 1)
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = parse(
                "1844304C72242421D401B003340000632DD3321C4FE90E2CFD", 0xB0);
        AbstractFrameDescMBusRadio desc = data.getFrameDescription();
        // CI B0 goes to PriosFrameParser, which also decrypts the payload, so the level is
        // FULL_CIPHERED.
        assertEquals(EnumParsingLevel.FULL_CIPHERED, data.getFrameParsingLevel());
        // The prefix is joined with the medium byte and SPDE address to pin both in one assertion;
        // the medium here is 19, where the other SAP frame gives 07.
        assertEquals("SAP-88-19-C19UA145842", "SAP-88-" + desc.getMediumByte() + "-" + desc.getMeterDeviceSpdeAddr());
        assertEquals("SAPPEL_PRIOS_19", desc.getMeterName());
        // The four temperatures are the 1/16 °C counts in the comment above: 336/16 = 21.0, -64/16
        // = -4.0, 400/16 = 25.0 and 256/16 = 16.0.
        assertEquals("values=[{ semantic=transmit.period,\ttype=QUANTITY,\tvalue=32s }, { semantic=remaining.battery.life.time,"
                + "\ttype=QUANTITY,\tvalue=10.0year }, { semantic=external.temperature,\ttype=QUANTITY,\tvalue=21.0\u00B0C }, "
                + "{ semantic=external.temperature.MIN,\ttype=QUANTITY,\tvalue=-4.0\u00B0C }, { semantic=external.temperature.MAX,"
                + "\ttype=QUANTITY,\tvalue=25.0\u00B0C }, { semantic=external.temperature.AVR,\ttype=QUANTITY,\tvalue=16.0\u00B0C }]",
                values(data, 0));
    }

    @Test
    public void readsAScrFrameWithItsFirmwareVersion() throws Exception {
        // cleartext 4B 40E20100 C0D40100 1F33, firmware version byte 13 = 2A
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = parse(
                "1944A511780779194820B103142A13FCD6F058DE94B78C078DC8", 0xB1);
        // The firmware byte 2A prints as the decimal string 42.
        assertEquals("values=[{ semantic=transmit.period,\ttype=QUANTITY,\tvalue=32s }, { semantic=remaining.battery.life.time,"
                + "\ttype=QUANTITY,\tvalue=10.0year }, { semantic=firmware.version,\ttype=STRING,\tvalue=42 }, "
                + "{ semantic=volume,\ttype=QUANTITY,\tvalue=123.456m\u00B3 }]", values(data, 0));
        assertEquals("Date= 2024.3.31, values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=120.0m\u00B3 }]", values(data, 1));
        // CI B1 is above B0, so the SCR parser runs and sets PRIOS_SCR.
        assertEquals(EnumParsingLevel.FULL_CIPHERED, data.getFrameParsingLevel());
        AbstractFrameDescMBusRadio desc = data.getFrameDescription();
        assertEquals(EnumTelegramType.PRIOS_SCR, desc.getFrameType());
        // The version is printed as two upper-case hex digits, 78 here; the device number 20481979
        // is checked in the same string.
        assertEquals("DME-78-07-20481979", desc.getManufacturer() + "-" + String.format("%02X", desc.getVersion()) + "-"
                + desc.getMediumByte() + "-" + desc.getMeterDeviceNumber());
    }

    @Test
    public void readsDiehlRealDataFrames() throws Exception {
        // CI 7A, byte 14 bit 4: LFSR with the second default key over 0413 04190000 02FD17 0000 and eight 2F; the
        // first key's bytes pass the check too, but their records run past the end
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = parse(
                "2144A5117856341278077A2A0000D2AC8ACC33C2D8CD43781BA2CF72FF47E365D8E2", 0x7A);
        // CI 7A is below A0, so RadioDataFrameParser handles this frame.
        assertEquals(EnumParsingLevel.FULL_CIPHERED, data.getFrameParsingLevel());
        assertFalse(data.frameFormatError);
        assertEquals("values=[{ semantic=volume,\ttype=QUANTITY,\tvalue=6.404m\u00B3 }, { semantic=errorflags,"
                + "\ttype=NUMBER,\tvalue=0 }]", values(data, 0));

        // CI 71 alarms: error flags from the record at byte 19 (here in a frame of L = 128), else a format error
        String alarm = "44A511785634127807712A000000";
        // L = 0x80 = 128: one L byte, the 14 header bytes in alarm, 10 record bytes and 104
        // padding bytes make 129 bytes. Counting from 0, byte 19 starts 02FD17, whose value 0400
        // becomes the error-flag bytes.
        data = parse("80" + alarm + "025B140002FD1704000F" + StringUtils.repeat("00", 104), 0x71);
        assertEquals("0400", data.getFrameDescription().getErrorFlagBytes());
        assertFalse(data.frameFormatError);
        // L = 0x19 = 25 fits its 26 bytes, but byte 19 falls inside the first record 041339300000,
        // so the format error is set.
        data = parse("19" + alarm + "04133930000002FD170400", 0x71);
        assertTrue(data.frameFormatError);
    }
}
