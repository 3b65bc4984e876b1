/*
 * Immutable value holding one timestamp, set once in the constructor and only read afterwards.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication;

public final class ReceiveAcknowledge {

   private final long timestamp;

   public ReceiveAcknowledge(final long timestamp) {
      this.timestamp = timestamp;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

}
