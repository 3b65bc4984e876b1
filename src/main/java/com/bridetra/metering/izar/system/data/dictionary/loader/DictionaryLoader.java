/*
 * Reads the dictionary XML from the class path, with a variant that returns an empty dictionary
 * instead of throwing.
 */
package com.bridetra.metering.izar.system.data.dictionary.loader;

import com.bridetra.metering.izar.system.data.common.DefaultResourcePath;
import com.bridetra.metering.izar.system.data.common.XmlReader;
import com.bridetra.metering.izar.system.data.dictionary.entity.Dictionary;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

public final class DictionaryLoader {
    private final static Logger logger = LoggerFactory.getLogger(DictionaryLoader.class);

    private DictionaryLoader() {}

    public static Dictionary loadDictionary() throws IOException {
        Dictionary dictionary;
        // The resource is opened on this class's loader, and try-with-resources closes the stream
        // even if reading fails.
        try (final InputStream inputStream = DictionaryLoader.class
            .getResourceAsStream(DefaultResourcePath.DICTIONARY_DEFAULT_PATH.toString())) {
            dictionary = XmlReader.read(Dictionary.class, inputStream);
        }
        return dictionary;
    }

    /**
     * Catches every exception, not just IOException, and logs it, so callers never fail here.
     */
    public static Dictionary loadDictionaryOrEmpty() {
        try {
            return loadDictionary();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // An empty dictionary means DictionaryHolder publishes an empty map, so every lookup
            // then returns null.
            return new Dictionary();
        }
    }
}
