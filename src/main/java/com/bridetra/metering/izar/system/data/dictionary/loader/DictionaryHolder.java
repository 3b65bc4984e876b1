package com.bridetra.metering.izar.system.data.dictionary.loader;

import com.bridetra.metering.izar.system.data.dictionary.entity.Dictionary;
import com.bridetra.metering.izar.system.data.dictionary.entity.Entry;

import java.util.HashMap;
import java.util.Map;

/**
 * Publishes a loaded dictionary to {@link DictionaryLookup}.
 */
public final class DictionaryHolder {

    /** the entries of the dictionary published last, by name; null before any. */
    static volatile Map<String, Entry> entriesByName;

    public DictionaryHolder(Dictionary dictionary) {
        final Map<String, Entry> entries = new HashMap<>();
        for (Entry entry : dictionary.getEntries()) {
            entries.put(entry.getName(), entry);
        }
        entriesByName = entries;
    }
}
