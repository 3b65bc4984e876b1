/*
 * Checks HexString's M-Bus date and time codings: types G and F are read LSB first, type J is
 * written, and BCD type A must keep its sign and its byte width.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.hexstring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridetra.metering.izar.module.common.api.v1r0.time.DatePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.DateTimePoint;
import com.bridetra.metering.izar.module.common.api.v1r0.time.TimePoint;

import java.util.Calendar;

import org.junit.Test;

public class HexStringDateTest {

    @Test
    public void typeGGivesTheDateAtMidnight() throws HexStringException {
        // The bytes 01 31, read LSB first, form 0x3101: bits 0-4 give day 1, bits 8-11 give month
        // 1, and year bits 5-7 and 12-15 give 24.
        DatePoint date = new HexString("0131").getTypeG();

        assertFalse(date.isInvalid());
        assertEquals("2024-01-01", date.toString());
        Calendar calendar = date.toCalendar();
        assertEquals(2024, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, calendar.get(Calendar.MONTH));
        assertEquals(1, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE)
                + calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND));
    }

    @Test
    public void typeGWithMonthOutOfRangeIsInvalid() throws HexStringException {
        // 013D gives month 13 and 0030 gives month 0, both outside 1 to 12.
        assertTrue(new HexString("013D").getTypeG().isInvalid());
        assertTrue(new HexString("0030").getTypeG().isInvalid());
    }

    @Test
    public void typeFGivesDateAndTime() throws HexStringException {
        // Read LSB first, 1E is minute 30, the low five bits of 2A are hour 10, 11 holds day 17,
        // and 35 holds month 5 and the year's high bits 3, which give 2024.
        DateTimePoint dateTime = new HexString("1E2A1135").getDate();

        assertEquals("2024-05-17 10:30:00", dateTime.toString());
        assertEquals(new DateTimePoint(2024, 5, 17, 10, 30), dateTime);
    }

    @Test
    public void typeJWithLsbFirstHoldsTheHourFirst() {
        HexString time = new HexString(0, 0, 0);
        time.setTypeJ(new TimePoint(10, 20, 30), false);

        // With false the hour byte comes first: 0A is 10, 14 is 20 and 1E is 30.
        assertEquals("0A141E", time.getString());
    }

    @Test
    public void typeAKeepsTheSignOfAnEvenDigitCount() throws HexStringException {
        HexString bcd = new HexString(0, 0);
        bcd.setTypeA(-12L);

        assertEquals(Long.valueOf(-12L), bcd.getTypeA());
    }

    @Test(expected = HexStringException.class)
    public void typeAWiderThanTheByteCountIsRefused() throws HexStringException {
        // One byte holds only two BCD digits, too few for 1234.
        new HexString(0).setTypeA(1234L);
    }
}
