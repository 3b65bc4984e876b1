package com.bridetra.metering.izar.system.data.dictionary.loader;

import com.bridetra.metering.izar.system.data.dictionary.entity.Entry;

/**
 * Finds dictionary entries by their i18n key.
 */
public final class DictionaryLookup {

    private DictionaryLookup() {}

    /**
     * @param key the i18n key, e.g. <code>values.volume.main</code>
     * @return the entry of that name, null if there is none
     */
    public static Entry getEntry(String key) {
        if (DictionaryHolder.entriesByName == null) {
            // nothing published yet: publish the default dictionary
            new DictionaryHolder(DictionaryLoader.loadDictionaryOrEmpty());
        }
        return DictionaryHolder.entriesByName.get(key);
    }
}
