/*
 * Holds a calendar date as plain year, month and day numbers plus an invalid flag, and turns it
 * into a Calendar at local midnight; month stays 1-based here and is shifted to Calendar's 0-based
 * month on the way in and out.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.time;

import java.util.Calendar;

/**
 * A date point (year, month 1-12 and day).
 * 
 */
public class DatePoint {

    private int year;
    private int month;
    private int day;

    private boolean invalid;

    /**
     * The invalid marker still holds the real date 2000-01-01, so callers must test isInvalid
     * rather than the fields.
     */
    public static DatePoint createInvalid() {
        DatePoint datePoint = new DatePoint(2000, 1, 1);
        datePoint.setInvalid(true);
        return datePoint;
    }

    public DatePoint(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public DatePoint(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public final int getYear() {
        return year;
    }

    public final void setYear(int year) {
        this.year = year;
    }

    public final int getMonth() {
        return month;
    }

    public final int getDay() {
        return day;
    }

    /**
     * @return a new calendar of the default time zone at midnight of this date
     */
    public final Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields of the fresh instance, which set alone would leave at the
        // current time.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    public final long getTimeInMillis() {
        return toCalendar().getTimeInMillis();
    }

    public final boolean isInvalid() {
        return invalid;
    }

    public final void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    @Override
    public String toString() {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

}
