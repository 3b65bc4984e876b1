/*
 * Maps the root element of the dictionary XML file to the list of entries beneath it.
 */
package com.bridetra.metering.izar.system.data.dictionary.entity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root of the dictionary file: its entries, by i18n key.
 */
@Root(name = Dictionary.ROOT_ELEMENT_NAME)
public final class Dictionary {

    public static final String ROOT_ELEMENT_NAME = "dictionary";

    /**
     * Entry elements sit directly under the root with no wrapper, and when there are none the list
     * stays empty rather than null.
     */
    @ElementList(entry = "entry", inline = true, required = false)
    private List<Entry> entries = new ArrayList<>();

    public final List<Entry> getEntries() {
        return entries;
    }
}
