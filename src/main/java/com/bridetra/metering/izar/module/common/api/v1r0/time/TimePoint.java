/*
 * Holds a time of day as separate hour, minute and second fields plus an invalid flag that no
 * arithmetic or comparison reads. The add methods carry overflow upward, seconds into minutes into
 * hours, and wrap hours modulo 24, while the setters and constructors store values unchecked.
 * Ordering, equality and hashing use getTimeInMillis, the offset from midnight.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.time;

import com.bridetra.metering.izar.module.common.api.v1r0.bean.CustomTimeZone;

import java.util.Calendar;
import java.util.Date;

/**
 * A time point (hour, minute and second).
 * 
 */
public class TimePoint implements Comparable<TimePoint> {

    private int hour;
    private int minute;
    private int second;

    /**
     * Only createInvalid, the copy constructor and setInvalid set this; the other constructors
     * leave it false.
     */
    private boolean invalid;

    public static TimePoint createInvalid() {
        TimePoint timePoint = new TimePoint(0, 0, 0);
        timePoint.setInvalid(true);
        return timePoint;
    }

    public static TimePoint valueOf(String hhmmss) {
        TimePoint hms;

        // The pattern checks digit counts only: 7:05:30 gives 7, 5, 30, and 99:99:99 passes with
        // its values stored as is; null or any other form gives an invalid point.
        if (hhmmss == null || !hhmmss.matches("[0-9]{1,2}\\:[0-9]{1,2}\\:[0-9]{1,2}")) {
            hms = TimePoint.createInvalid();
        } else {
            String[] p = hhmmss.split("\\:");
            int hour = Integer.parseInt(p[0], 10);
            int minute = Integer.parseInt(p[1], 10);
            int second = Integer.parseInt(p[2], 10);

            hms = new TimePoint(hour, minute, second);
        }
        return hms;
    }

    public TimePoint(int hour, int minute) {
        this(hour, minute, 0);
    }

    public TimePoint(int hour, int minute, int second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public TimePoint(TimePoint other) {
        this(other.getHour(), other.getMinute(), other.getSecond());
        this.invalid = other.invalid;
    }

    /**
     * @deprecated Don't use any more create TimePoint with explicit parameter
     * @param date hour time based.
     */
    @Deprecated
    public TimePoint(Date date) {
        // Reads the clock fields in GMT, whereas the Calendar constructor uses whatever zone the
        // given calendar has.
        Calendar calendar = Calendar.getInstance(CustomTimeZone.GMT);
        calendar.setTime(date);
        setTime(calendar);
    }

    protected TimePoint(Calendar calendar) {
        setTime(calendar);
    }

    public final void setTime(Calendar calendar) {
        this.hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(java.util.Calendar.MINUTE);
        this.second = calendar.get(java.util.Calendar.SECOND);
    }

    public final int getHour() {
        return hour;
    }

    public final void setHour(int hour) {
        this.hour = hour;
    }

    public final void addHours(int moreHours) {
        // Adding 24 before the second modulo keeps negative sums in range: hour 1 plus -3 gives -2
        // % 24 = -2, then 22.
        this.hour = ((this.hour + moreHours) % 24 + 24) % 24;
    }

    public final int getMinute() {
        return minute;
    }

    public final void setMinute(int minute) {
        this.minute = minute;
    }

    public final void addMinutes(int moreMinutes) {
        int allminutes = this.minute + moreMinutes;
        this.minute = (allminutes % 60 + 60) % 60;
        // The subtraction leaves an exact multiple of 60, so the carry is right for negatives too:
        // minute 10 plus -25 gives -15, minute 45, carry (-15 - 45) / 60 = -1 hour.
        int moreHours = (allminutes - this.minute) / 60;

        if (moreHours != 0) {
            addHours(moreHours);
        }
    }

    public final int getSecond() {
        return second;
    }

    public final void setSecond(int second) {
        this.second = second;
    }

    public final void addSeconds(int moreSeconds) {
        int allseconds = this.second + moreSeconds;
        this.second = (allseconds % 60 + 60) % 60;
        // Same carry rule as addMinutes: second 50 plus 25 gives 75, second 15 and one minute
        // passed on, which may in turn carry into the hour.
        int moreMinutes = (allseconds - this.second) / 60;

        if (moreMinutes != 0) {
            addMinutes(moreMinutes);
        }
    }

    /**
     * Long factors keep the product out of int range; 1:02:03 gives ((1*60+2)*60+3)*1000 =
     * 3723000.
     */
    public final long getTimeInMillis() {
        // @formatter:off
        return (
            ( ( ( hour * 60L) + minute) * 60L + second ) * 1000L
        );
        // @formatter:on
    }

    public final String toTimeString() {
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public final boolean isInvalid() {
        return invalid;
    }

    public final void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    @Override
    public int compareTo(TimePoint other) {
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
        TimePoint other = (TimePoint) obj;
        if (getTimeInMillis() == other.getTimeInMillis()) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (int) getTimeInMillis();
    }

    @Override
    public String toString() {
        // Unlike toTimeString the hour is not zero-padded: 7:05:30 rather than 07:05:30.
        return String.format("%d:%02d:%02d", hour, minute, second);
    }

}
