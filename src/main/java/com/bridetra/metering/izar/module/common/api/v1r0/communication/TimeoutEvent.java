/*
 * Immutable event pairing a description with a timestamp; both are set once in the constructor
 * with no validation, so the description may be null.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication;

public final class TimeoutEvent {

   private final String description;
   private final long timestamp;

   public TimeoutEvent(final String description, final long timestamp) {
      this.description = description;
      this.timestamp = timestamp;
   }

   public final String getDescription() {
      return this.description;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }
}
