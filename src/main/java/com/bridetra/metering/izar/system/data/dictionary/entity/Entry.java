/*
 * Maps one dictionary entry element from the XML file, with its attributes and two optional child
 * elements, to fields read through getters. DictionaryHolder keys each entry by its name, and the
 * entry type tells which of the optional fields matter.
 */
package com.bridetra.metering.izar.system.data.dictionary.entity;

import com.bridetra.metering.izar.system.data.semantic.entity.Dimension;
import com.bridetra.metering.izar.system.data.semantic.entity.ReverseMapping;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One dictionary record, named by its i18n key. A {@link EntryType#SEMANTIC} entry describes a measured quantity
 * (semantic id, short id, value type, normalised unit, CSI dimensions), an {@link EntryType#ALARM} entry an alarm
 * (semantic id and short name).
 */
@Root(name = "entry")
public final class Entry {

    /**
     * Required: reading fails without it, and a duplicate name means a later entry replaces an
     * earlier one in DictionaryHolder's map.
     */
    @Attribute(name = "name")
    private String name;

    /**
     * Required, and must spell one of the EntryType constants exactly.
     */
    @Attribute(name = "entryType")
    private EntryType entryType;

    /**
     * The optional attributes stay null when absent, so an alarm entry may have only a name, type
     * and semantic id.
     */
    @Attribute(name = "semanticId", required = false)
    private String semanticId;

    @Attribute(name = "shortSemanticId", required = false)
    private String shortSemanticId;

    @Attribute(name = "type", required = false)
    private String type;

    @Attribute(name = "normalizedUnit", required = false)
    private String normalizedUnit;

    /**
     * Starts as an empty list, so an entry without csiMappings returns an empty list rather than
     * null.
     */
    @ElementList(name = "csiMappings", entry = Dimension.ROOT_NAME, required = false)
    private List<Dimension> csiMappings = new ArrayList<>();

    /**
     * Null when the entry has no such element.
     */
    @Element(name = ReverseMapping.ROOT_NAME, required = false)
    private ReverseMapping reverseMapping;

    public final String getName() {
        return name;
    }

    public final EntryType getEntryType() {
        return entryType;
    }

    public final String getSemanticId() {
        return semanticId;
    }

    public final String getShortSemanticId() {
        return shortSemanticId;
    }

    public final String getType() {
        return type;
    }

    public final String getNormalizedUnit() {
        return normalizedUnit;
    }

    /**
     * Returns the live list, so changes made by callers show up in the entry.
     */
    public final List<Dimension> getCsiMappings() {
        return csiMappings;
    }

    public final ReverseMapping getReverseMapping() {
        return reverseMapping;
    }
}
