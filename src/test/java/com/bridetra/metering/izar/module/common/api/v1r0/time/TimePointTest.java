/*
 * Going back 45 seconds from 00:00:30 takes the seconds 15 below zero, so the second becomes 45
 * and the minute and hour both borrow, wrapping to 23:59.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimePointTest {

    @Test
    public void goingBackPastMidnightBorrowsFromMinuteAndHour() {
        TimePoint time = new TimePoint(0, 0, 30);
        time.addSeconds(-45);

        assertEquals("23:59:45", time.toTimeString());
    }
}
