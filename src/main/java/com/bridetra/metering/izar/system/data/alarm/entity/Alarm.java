/*
 * Holds one alarm entry mapped from XML attributes: its key, a code kept as a "0x"-prefixed hex
 * string, a normAlarm string and a logic number. The code is converted between that string and an
 * Integer on each get and set. Equality and hashing go through the parsed number, so two entries
 * whose code strings differ only in letter case, such as 0x1A and 0x1a, compare equal.
 */
package com.bridetra.metering.izar.system.data.alarm.entity;

import org.simpleframework.xml.Attribute;

public final class Alarm {
    @Attribute(
            name = "key"
    )
    private String name;
    @Attribute(
            name = "alarmCode"
    )
    private String codeStr;
    /**
     * Kept as text so the XML attribute keeps its hex form; getCode and setCode translate it.
     */
    @Attribute(
            name = "normAlarm"
    )
    private String normAlarm;
    @Attribute(
            name = "logic"
    )
    private Integer logic;

    public Alarm() {
    }

    public Alarm(final String alarmName, final Integer alarmCode, final String normAlarm, final Integer alarmLogic) {
        this.name = alarmName;
        this.setCode(alarmCode);
        this.normAlarm = normAlarm;
        this.logic = alarmLogic;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final Integer getCode() {
        // Drops the first two characters unconditionally, so the string must start with a
        // two-character prefix. The rest is parsed as hex through long and narrowed to int, so
        // "0x1a" gives 26 and "0xffffffff" gives -1. A string of two characters or fewer, or a
        // value beyond the long range, throws.
        return this.codeStr == null ? null : Integer.valueOf((int) Long.parseLong(this.codeStr.substring(2), 16));
    }

    public final void setCode(final Integer code) {
        if (code == null) {
            this.codeStr = null;
        } else {
            // Integer.toHexString writes the two's-complement bits in lower case, so -1 becomes
            // "0xffffffff", which getCode narrows back to -1.
            this.codeStr = "0x" + Integer.toHexString(code);
        }

    }

    public final String getNormAlarm() {
        return this.normAlarm;
    }

    public final void setNormAlarm(final String normAlarm) {
        this.normAlarm = normAlarm;
    }

    public final Integer getLogic() {
        return this.logic;
    }

    public final void setLogic(final Integer logic) {
        this.logic = logic;
    }

    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        // Hashes the parsed code rather than codeStr to stay consistent with equals, which also
        // compares parsed codes.
        Integer code = this.getCode();
        result = prime * result + (code == null ? 0 : code.hashCode());
        result = prime * result + (this.logic == null ? 0 : this.logic.hashCode());
        result = prime * result + (this.name == null ? 0 : this.name.hashCode());
        result = prime * result + (this.normAlarm == null ? 0 : this.normAlarm.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        } else {
            Alarm other = (Alarm)o;
            Integer code = this.getCode();
            Integer otherCode = other.getCode();
            if (code == null) {
                if (otherCode != null) {
                    return false;
                }
            } else if (!code.equals(otherCode)) {
                return false;
            }

            if (this.logic == null) {
                if (other.logic != null) {
                    return false;
                }
            } else if (!this.logic.equals(other.logic)) {
                return false;
            }

            if (this.name == null) {
                if (other.name != null) {
                    return false;
                }
            } else if (!this.name.equals(other.name)) {
                return false;
            }

            if (this.normAlarm == null) {
                if (other.normAlarm != null) {
                    return false;
                }
            } else if (!this.normAlarm.equals(other.normAlarm)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public final String toString() {
        // Prints the raw code string, not the parsed number.
        return "" + this.name + ", normAlarm=" + this.normAlarm + ", code=" + this.codeStr + ", logic=" + this.logic;
    }
}
