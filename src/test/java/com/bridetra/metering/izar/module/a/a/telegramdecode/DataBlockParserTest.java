/*
 * Tests DataBlockParser on M-Bus records. The helper parses a hex string block by block into one
 * ReadingDataImpl, then decodes the raw frames the parser collected into the same data, so every
 * value lands in a measurement keyed by meter id and storage number. The tests check units, scale,
 * text values, invalid BCD, equality of coding results and a profile built from manufacturer data.
 */
package com.bridetra.metering.izar.module.a.a.telegramdecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.frame.IdentifierImpl;
import com.bridetra.metering.izar.module.frame.MBusRadioFrameDesc;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.Measurement;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.data.MeasurementQuantity;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumDescription;

import org.junit.Test;

import tec.units.ri.unit.Units;

public class DataBlockParserTest {

    /**
     * Records of sub-unit 1 appear under this id with its last digit raised to 1, as the first
     * test shows.
     */
    private static final String METER = "UKAM010712345678000";

    /** Parses the records as TelegramParser does, then the manufacturer parts as RadioFrameDecoder does. */
    private static ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> parse(String hex) throws Exception {
        byte[] records = HexString.getByteArray(hex);
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = new ReadingDataImpl<>();
        data.frameDescription = new MBusRadioFrameDesc();
        data.frameDescription.setMeterId(new IdentifierImpl(METER));
        // Each call returns the index after the block it read, and the loop relies on that to
        // advance until the bytes run out.
        for (int i = 0; i < records.length;) {
            i = DataBlockParser.INSTANCE.parseDataBlock(records, i, data);
        }
        // The parser keeps manufacturer-specific parts in rawFrames; decoding each of them from
        // offset 0 adds its measurements to the same data.
        for (byte[] frame : data.rawFrames) {
            MBusTelegramDecoder.decodeTelegram(frame, 0, data);
        }
        return data;
    }

    @Test
    public void recordHeadersAndValueTables() throws Exception {
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = parse("2F2F"
                + "8C511378563412" // storage 2, tariff 1, sub-unit 1: 12345.678 m3
                + "0293220A00"     // 10^-3 m3 per hour
                + "01FB1A2D"       // relative humidity 10^-1 %
                + "027C044C4147490A00" // plain-text unit "IGAL"
                + "0D7803434241"   // fabrication number as text
                + "0A5BFA0F");     // flow temperature, no BCD
        // Storage 0 holds every record but the first. Worked values: 0A00 read LSB first is 10,
        // times 10^-3 gives 0.010 m³/h, and 2D is 45, times 10^-1 gives 4.5 %.
        Measurement<SemanticValueMBus> current = data.getMeasurementsMap(METER).get(0);
        assertEquals("values=[{ semantic=volume.flow,\ttype=QUANTITY,\tvalue=0.010m\u00B3/h }, { semantic=rel.humidity,"
                + "\ttype=QUANTITY,\tvalue=4.5% }, { semantic=volume,\ttype=QUANTITY,\tvalue=10igal }, { semantic=fabrication.no,"
                + "\ttype=STRING,\tvalue=ABC }, { semantic=flow.temperature,\ttype=QUANTITY,\tvalue=0\u00B0C }]", current.toString());
        // FA0F has the nibbles F and A where BCD digits belong, so the temperature prints as 0 °C
        // but is flagged invalid.
        assertFalse(current.getMeasurement("flow.temperature").isValidValue());
        // 78563412 read as BCD, LSB first, is 12345678, and times 10^-3 gives 12345.678 m³;
        // storage 2 and sub-unit 1 file it under index 2 of the id ending in 001.
        assertEquals("values=[{ semantic=volume.tariff[1],\ttype=QUANTITY,\tvalue=12345.678m\u00B3 }]",
                data.getMeasurementsMap("UKAM010712345678001").get(2).toString());
    }

    @Test
    public void codingByteAloneGivesDescriptionUnitAndScale() {
        // Byte 14 holds VIF 0x13 alone, and the return value 15 shows that exactly one byte was
        // consumed.
        byte[] telegram = new byte[16];
        telegram[14] = 0x13;
        MeasurementValue mv = new MeasurementValue();
        assertEquals(15, DataBlockParser.INSTANCE.parseDataBlock(telegram, 14, mv, false, null));
        assertEquals(EnumDescription.VOLUME, mv.description);
        assertEquals(Units.CUBIC_METRE, mv.unit);
        assertEquals(-3, mv.scale);

        // VIF 14: the same volume in 10^-2 m3 is another value
        telegram[14] = 0x14;
        MeasurementValue centilitres = new MeasurementValue();
        DataBlockParser.INSTANCE.parseDataBlock(telegram, 14, centilitres, false, null);
        // The two results differ only in the coding byte (10^-3 against 10^-2 m³), so both equals
        // and hashCode must tell them apart.
        assertNotEquals(mv, centilitres);
        assertNotEquals(mv.hashCode(), centilitres.hashCode());
    }

    @Test
    public void quantityWithoutValuePrints() {
        // An empty quantity must print with an UNKNOWN semantic and a null value instead of
        // failing.
        assertEquals("{ semantic=UNKNOWN,\ttype=QUANTITY,\tvalue=null }", new MeasurementQuantity<>().toString());
    }

    @Test
    public void manufacturerPartFeedsTheCompactProfile() throws Exception {
        // current volume 12.345 m3, then a profile of differences: every 15 minutes back from 10:30, 1 l and 2 l
        ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data = parse("0413393000000F312F12001E0A01000200");
        Measurement<SemanticValueMBus> first = data.getMeasurementsMap(METER).get(1);
        Measurement<SemanticValueMBus> second = data.getMeasurementsMap(METER).get(2);
        // 0x3039 is 12345, times 10^-3 gives 12.345 m³. Less 1 l that is 12.344 at 10:30, and less
        // another 2 l it is 12.342 at 10:15, fifteen minutes earlier.
        assertEquals(12.344, volume(first), 1e-9);
        assertEquals(12.342, volume(second), 1e-9);
        assertEquals("10:30:00", first.getTimePoint().getTime().toTimeString());
        assertEquals("10:15:00", second.getTimePoint().getTime().toTimeString());
    }

    private static double volume(Measurement<SemanticValueMBus> measurement) {
        return ((MeasurementQuantity<?, ?>) measurement.getMeasurement("volume")).getValue().getValue().doubleValue();
    }
}
