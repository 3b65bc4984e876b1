/*
 * Root object for the alarmDefinitions XML document, holding the inline list of AlarmDefinition
 * entries and one ciFieldMappings element. A new instance has an empty list and empty mappings.
 * The loader falls back to such an instance when reading fails, and AlarmIndex walks both parts
 * when building its maps.
 */
package com.bridetra.metering.izar.system.data.alarm.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "alarmDefinitions")
public final class AlarmDefinitions {
    public static final String ROOT_ELEMENT_NAME = "alarmDefinitions";
    @ElementList(
            entry = "alarmDefinition",
            inline = true
    )
    private List<AlarmDefinition> alarmDefinitions;
    /**
     * Simple XML treats this element as required by default, so a document without ciFieldMappings
     * fails to read.
     */
    @Element(
            name = "ciFieldMappings"
    )
    private CiFieldMappings ciFieldMappings;

    public AlarmDefinitions() {
        alarmDefinitions = new ArrayList<>();
        ciFieldMappings = new CiFieldMappings();
    }

    public final void addAlarmDefinition(final AlarmDefinition alarmDefinition) {
        alarmDefinitions.add(alarmDefinition);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            AlarmDefinitions that = (AlarmDefinitions)o;
            // Lists compare in order, so the same definitions in another order are not equal.
            if (!this.alarmDefinitions.equals(that.alarmDefinitions)) {
                return false;
            } else if (this.ciFieldMappings == null) {
                return that.ciFieldMappings == null;
            } else {
                return this.ciFieldMappings.equals(that.ciFieldMappings);
            }
        }
    }

    public final List<AlarmDefinition> getAlarmDefinitions() {
        return this.alarmDefinitions;
    }

    public final CiFieldMappings getCiFieldMappings() {
        return this.ciFieldMappings;
    }

    @Override
    public final int hashCode() {
        int result = 1;
        result = 31 * result + this.alarmDefinitions.hashCode();
        result = 31 * result + (this.ciFieldMappings == null ? 0 : this.ciFieldMappings.hashCode());
        return result;
    }

    @Deprecated
    public final void setAlarmDefinitions(final List<AlarmDefinition> definitions) {
        // Copies into a new list; null gives an empty one.
        List<AlarmDefinition> newDefinitions = new ArrayList<>();
        if (definitions != null) {
            newDefinitions.addAll(definitions);
        }

        this.alarmDefinitions = newDefinitions;
    }

    /**
     * Accepts null; equals and hashCode handle it, but AlarmIndex reads the mappings without a
     * null check.
     */
    public final void setCiFieldMappings(final CiFieldMappings mappings) {
        this.ciFieldMappings = mappings;
    }
}
