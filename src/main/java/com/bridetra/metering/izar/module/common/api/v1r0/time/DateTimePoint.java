/*
 * Combines a DatePoint and a TimePoint into one moment, each part carrying its own invalid flag.
 * Conversion to Calendar and milliseconds goes through toCalendar, which starts from the date's
 * calendar and overlays hour, minute and second only when the time is valid. Ordering, equality
 * and hashing all use those milliseconds, and toString prints only the valid parts.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.time;

import java.util.Calendar;

/**
 * A combined date and time point.
 * 
 */
public class DateTimePoint implements Comparable<DateTimePoint> {

    /**
     * Both parts are held by reference, so changes made through getDate or getTime, or to the
     * objects passed in, show up here.
     */
    private DatePoint date;
    private TimePoint time;

    public static DateTimePoint now() {
        return new DateTimePoint(Calendar.getInstance());
    }

    public static DateTimePoint createInvalid() {
        return new DateTimePoint(DatePoint.createInvalid(), TimePoint.createInvalid());
    }

    /**
     * Leaves date and time null; set both before calling any other method, since they all
     * dereference them.
     */
    public DateTimePoint() {
    }

    public DateTimePoint(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        this.date = new DatePoint(calendar);
        this.time = new TimePoint(calendar);
    }

    /**
     * Date only: the time part is marked invalid, so toCalendar keeps the date's own time fields.
     */
    public DateTimePoint(DatePoint date) {
        this.date = date;
        this.time = TimePoint.createInvalid();
    }

    public DateTimePoint(DatePoint date, TimePoint time) {
        this.date = date;
        this.time = time;
    }

    public DateTimePoint(int year, int month, int day, int hour, int minute) {
        this.date = new DatePoint(year, month, day);
        this.time = new TimePoint(hour, minute, 0);
    }

    public DateTimePoint(int year, int month, int day, int hour, int minute, int second) {
        this.date = new DatePoint(year, month, day);
        this.time = new TimePoint(hour, minute, second);
    }

    public DateTimePoint(Calendar calendar) {
        this.date = new DatePoint(calendar);
        this.time = new TimePoint(calendar);
    }

    public final DatePoint getDate() {
        return date;
    }

    public final void setDate(DatePoint date) {
        this.date = date;
    }

    public final TimePoint getTime() {
        return time;
    }

    public final void setTime(TimePoint time) {
        this.time = time;
    }

    public final long getTimeInMillis() {
        return toCalendar().getTimeInMillis();
    }

    /**
     * The calendar comes from the date; with an invalid time its clock fields stay as
     * DatePoint.toCalendar left them.
     */
    public final Calendar toCalendar() {
        Calendar calendar = date.toCalendar();
        if (!time.isInvalid()) {
            calendar.set(java.util.Calendar.HOUR_OF_DAY, time.getHour());
            calendar.set(java.util.Calendar.MINUTE, time.getMinute());
            calendar.set(java.util.Calendar.SECOND, time.getSecond());
        }
        return calendar;
    }

    /**
     * Convenience method to check whether all date and time parts are invalid.
     * 
     * @return true if all are invalid otherwise false
     */
    public final boolean isAllInvalid() {
        return (date.isInvalid() && time.isInvalid()) ? true : false;
    }

    /**
     * Sets the same flag on both parts, changing the held DatePoint and TimePoint objects in
     * place.
     */
    public final void setAllInvalid(boolean invalid) {
        this.date.setInvalid(invalid);
        this.time.setInvalid(invalid);
    }

    /**
     * A null other counts as earlier, giving 1; otherwise the millisecond values decide, so points
     * that differ only in invalid flags, or in time fields toCalendar skips, compare equal.
     */
    @Override
    public int compareTo(DateTimePoint other) {
        int retstatus;

        if (other == null) {
            retstatus = 1;
        } else {
            long timeInMillisA = this.getTimeInMillis();
            long timeInMillisB = other.getTimeInMillis();

            if (timeInMillisA == timeInMillisB) {
                retstatus = 0;
            } else if (timeInMillisA > timeInMillisB) {
                retstatus = 1;
            } else {
                retstatus = -1;
            }
        }
        return retstatus;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DateTimePoint other = (DateTimePoint) obj;
        if (getTimeInMillis() == other.getTimeInMillis()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of the millisecond value, consistent with equals, which compares
        // the same value.
        return (int) getTimeInMillis();
    }

    @Override
    public String toString() {
        // Valid date and time give date, one space, time; a single valid part prints that part
        // alone; both invalid give an empty string.
        StringBuilder s = new StringBuilder();

        if (this.date.isInvalid()) {
            if (this.time.isInvalid()) {
                ; // do nothing
            } else {
                s.append(this.time);
            }
        } else {
            s.append(this.date);

            if (this.time.isInvalid()) {
                ; // do nothing
            } else {
                s.append(' ').append(this.time);
            }
        }

        return s.toString();
    }

}
