/*
 * Turns an XML stream into an object of an annotated class through one Simple XML Persister,
 * shared by every call, that uses AnnotationStrategy.
 */
package com.bridetra.metering.izar.system.data.common;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public final class XmlReader {

  private static final Serializer serializer;

  static {
    serializer = new Persister(new AnnotationStrategy());
  }

  public static <T> T read(final Class<T> c, final InputStream source) throws IOException {
    try {
      return serializer.read(c, source);
    } catch (final Exception e) {
      throw new IOException(e);
    }
  }
}
