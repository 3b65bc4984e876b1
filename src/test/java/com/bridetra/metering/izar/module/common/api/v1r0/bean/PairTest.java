/*
 * Round-trips a Pair through Java serialization and compares it with a fresh Pair, so Pair must be
 * serializable and its equals must compare both elements by value.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.bean;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class PairTest {

    @Test
    public void serializedPairKeepsBothElements() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream at the end of this block flushes it before toByteArray reads the
        // bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Pair<>("volume", 42));
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(new Pair<>("volume", 42), in.readObject());
        }
    }
}
