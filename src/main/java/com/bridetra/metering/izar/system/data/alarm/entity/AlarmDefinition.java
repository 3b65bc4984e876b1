/*
 * Describes one alarm type read from XML: its key, two optional bit masks held as "0x"-prefixed
 * hex text, and the inline list of Alarm entries it contains. The mask getters and setters convert
 * between that text and Integer the same way Alarm does for its code, and return null when the
 * attribute is absent. Unlike Alarm, equals and hashCode compare the raw mask strings, so 0xFF and
 * 0xff count as different.
 */
package com.bridetra.metering.izar.system.data.alarm.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public final class AlarmDefinition {
    public static final String ROOT_ELEMENT_NAME = "alarmDefinition";
    @Attribute(
            name = "key"
    )
    private String alarmType;
    @Attribute(
            name = "validBitMask",
            required = false
    )
    private String validBitMaskStr;
    /**
     * The attribute name must match the XML exactly as spelled here for the mask to be read.
     */
    @Attribute(
            name = "exlusiveBitMask",
            required = false
    )
    private String exclusiveBitmaskStr;
    /**
     * Inline means each alarm element sits directly inside alarmDefinition, with no wrapping list
     * element.
     */
    @ElementList(
            entry = "alarm",
            inline = true
    )
    private List<Alarm> alarms;

    public AlarmDefinition() {
        // Starts with an empty list, because hashCode and equals dereference alarms without a null
        // check.
        alarms = new ArrayList<>();
    }

    public final void addAlarm(Alarm alarm) {
        alarms.add(alarm);
    }

    public final String getAlarmType() {
        return alarmType;
    }

    public final void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public final Integer getValidBitMask() {
        // Same parsing as Alarm.getCode: the two leading characters are dropped and the hex is
        // parsed as long, then narrowed to int, so "0x80000000" yields Integer.MIN_VALUE.
        return validBitMaskStr == null ? null : Integer.valueOf((int) Long.parseLong(validBitMaskStr.substring(2), 16));
    }

    public final void setValidBitMask(Integer validBitMask) {
        if (validBitMask == null) {
            validBitMaskStr = null;
        } else {
            validBitMaskStr = "0x" + Integer.toHexString(validBitMask);
        }

    }

    public final Integer getExclusiveBitmask() {
        return exclusiveBitmaskStr == null ? null : Integer.valueOf((int) Long.parseLong(exclusiveBitmaskStr.substring(2), 16));
    }

    public final void setExclusiveBitmask(Integer exclusiveBitmask) {
        if (exclusiveBitmask == null) {
            exclusiveBitmaskStr = null;
        } else {
            this.exclusiveBitmaskStr = "0x" + Integer.toHexString(exclusiveBitmask);
        }

    }

    @Deprecated
    public final void setAlarms(List<Alarm> list) {
        // Copies into a fresh list, so later changes to the caller's list do not reach this
        // object, and null becomes an empty list.
        List<Alarm> newAlarms = new ArrayList<>();
        if (list != null) {
            newAlarms.addAll(list);
        }

        alarms = newAlarms;
    }

    public final List<Alarm> getAlarms() {
        // Returns the live list, so changes made through it, like addAlarm, alter this definition
        // and its hash.
        return alarms;
    }

    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + (alarmType == null ? 0 : alarmType.hashCode());
        result = prime * result + alarms.hashCode();
        result = prime * result + (exclusiveBitmaskStr == null ? 0 : exclusiveBitmaskStr.hashCode());
        result = prime * result + (validBitMaskStr == null ? 0 : validBitMaskStr.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            AlarmDefinition other = (AlarmDefinition)o;
            if (alarmType == null) {
                if (other.alarmType != null) {
                    return false;
                }
            } else if (!alarmType.equals(other.alarmType)) {
                return false;
            }

            if (!alarms.equals(other.alarms)) {
                return false;
            }
            if (exclusiveBitmaskStr == null) {
                if (other.exclusiveBitmaskStr != null) {
                    return false;
                }
            } else if (!exclusiveBitmaskStr.equals(other.exclusiveBitmaskStr)) {
                return false;
            }

            if (validBitMaskStr == null) {
                if (other.validBitMaskStr != null) {
                    return false;
                }
            } else if (!validBitMaskStr.equals(other.validBitMaskStr)) {
                return false;
            }

            return true;
        }
    }
}
