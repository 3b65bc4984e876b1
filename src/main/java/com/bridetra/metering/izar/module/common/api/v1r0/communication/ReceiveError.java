/*
 * Immutable record of a receive failure: a description, the related bytes and a timestamp, all
 * fixed at construction.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication;

public final class ReceiveError {

   private final String description;
   private final byte[] data;
   private final long timestamp;

   public ReceiveError(final String description, final byte[] data, final long timestamp) {
      this.description = description;
      // The array is cloned, so later changes the caller makes to the passed array do not reach
      // this object; null stays null.
      this.data = data == null ? null : data.clone();
      this.timestamp = timestamp;
   }

   public final String getDescription() {
      return this.description;
   }

   public final byte[] getData() {
      return this.data;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }
}
