package com.bridetra.metering.izar.module.common.api.v1r0.service;

/**
 * The engine can provide an I18N mechanism and use it to get translated labels.
 */
public interface ITranslationSPI {

    /**
     * Will return the translation of the given key.
     * 
     * @param key The internal key to the translation.
     * @param defaultText The default text if there was no or empty translation.
     * @param args The text arguments
     * @return The translation String
     */
    String translate(String key, String defaultText, String... args);
}
