/*
 * Maps a CiFieldMapping to and from key and value attributes.
 */
package com.bridetra.metering.izar.system.data.alarm.entity;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public final class CiFieldMappingConverter implements Converter<CiFieldMapping> {
    @Override
    public final CiFieldMapping read(InputNode node) throws Exception {
        String keyHex = node.getAttribute("key").getValue();
        String alarmType = node.getAttribute("value").getValue();
        // The first two characters of the key are dropped and the rest is parsed as a hex int, so
        // "0x1f" gives 31. Unlike Alarm's long-based parsing, values above 0x7fffffff throw
        // NumberFormatException.
        return new CiFieldMapping(Integer.valueOf(keyHex.substring(2), 16), alarmType);
    }

    @Override
    public final void write(OutputNode node, CiFieldMapping mapping) {
        // A null generation cannot be written, because unboxing it throws NullPointerException.
        node.setAttribute("key", "0x" + Integer.toHexString(mapping.getGeneration()));
        node.setAttribute("value", mapping.getAlarmType());
    }
}
