/*
 * Pairs a generation number with an alarm type name. There are no field annotations; reading and
 * writing go through the converter named in @Convert, which stores the generation as a hex key
 * attribute and the alarm type as a value attribute. Equality and hashing use both fields and
 * tolerate nulls.
 */
package com.bridetra.metering.izar.system.data.alarm.entity;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root
@Convert(CiFieldMappingConverter.class)
public final class CiFieldMapping {
    public static final String ROOT_ELEMENT_NAME = "ciFieldMapping";
    /**
     * Used as the map key in AlarmIndex.ciFieldMappingsByGeneration.
     */
    private Integer generation;
    private String alarmType;

    public CiFieldMapping() {
    }

    public CiFieldMapping(final Integer generation, final String alarmType) {
        this.generation = generation;
        this.alarmType = alarmType;
    }

    public final Integer getGeneration() {
        return this.generation;
    }

    public final void setGeneration(final Integer generation) {
        this.generation = generation;
    }

    public final String getAlarmType() {
        return this.alarmType;
    }

    public final void setAlarmType(final String alarmType) {
        this.alarmType = alarmType;
    }

    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        // The terms follow the same order as equals, alarmType first and then generation; with
        // both fields null the result is 31*31 = 961.
        result = prime * result + (this.alarmType == null ? 0 : this.alarmType.hashCode());
        result = prime * result + (this.generation == null ? 0 : this.generation.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object object) {
        if (this == object) {
            return true;
        } else if (object == null) {
            return false;
        } else if (this.getClass() != object.getClass()) {
            return false;
        } else {
            CiFieldMapping other = (CiFieldMapping)object;
            if (this.alarmType == null) {
                if (other.alarmType != null) {
                    return false;
                }
            } else if (!this.alarmType.equals(other.alarmType)) {
                return false;
            }

            if (this.generation == null) {
                return other.generation == null;
            } else {
                return this.generation.equals(other.generation);
            }
        }
    }
}
