/*
 * Reads the alarm definitions XML from a classpath resource. One method throws on failure; the
 * other logs the failure and returns an empty AlarmDefinitions instead.
 */
package com.bridetra.metering.izar.system.data.alarm.loader;

import com.bridetra.metering.izar.system.data.alarm.entity.AlarmDefinitions;
import com.bridetra.metering.izar.system.data.common.DefaultResourcePath;
import com.bridetra.metering.izar.system.data.common.XmlReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

public final class AlarmDefinitionsLoader {
    private final static Logger logger = LoggerFactory.getLogger(AlarmDefinitionsLoader.class);

    private AlarmDefinitionsLoader() {}

    public static AlarmDefinitions loadDefinitions() throws IOException {
        AlarmDefinitions definitions;
        // try-with-resources closes the stream after reading. getResourceAsStream yields null when
        // the resource is absent, and what follows then depends on XmlReader.
        try (final InputStream inputStream = AlarmDefinitionsLoader.class
            .getResourceAsStream(DefaultResourcePath.ALARM_DEFINITIONS_DEFAULT_PATH.toString())) {
            definitions = XmlReader.read(AlarmDefinitions.class, inputStream);
        }
        return definitions;
    }

    public static AlarmDefinitions loadDefinitionsOrEmpty() {
        try {
            return loadDefinitions();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return new AlarmDefinitions();
        }
    }
}
