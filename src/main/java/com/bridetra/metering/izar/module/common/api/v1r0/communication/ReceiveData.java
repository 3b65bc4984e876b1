package com.bridetra.metering.izar.module.common.api.v1r0.communication;

/**
 * Received payload with sender and time. Data and question are copied on the way in and out, so
 * callers never share these arrays.
 */
public final class ReceiveData {

   private int senderID;
   private final byte[] data;
   private byte[] question;
   private final long time;

   /**
    * Default constructor
    * 
    * @param senderID
    *     The ID of the sender.
    * @param data
    *     The data to construct. A copy is stored.
    * @param time
    *     The time to construct.
    */
   public ReceiveData(final int senderID, final byte[] data, final long time) {
      this.senderID = senderID;
      // Null stays null; otherwise later writes to the caller's array do not change this object.
      this.data = data == null ? null : data.clone();
      this.time = time;
   }

   /**
    * Sender ID starts at 0 and can be set later with setSenderID().
    */
   public ReceiveData(final byte[] data, final long time) {
      this(0, data, time);
   }

   /**
    * Constructor setting senderID to 0 and time to the current time. The senderID can be set with
    * setSenderID().
    * 
    * @param data
    *     The data to construct.
    */
   public ReceiveData(final byte[] data) {
      this(0, data, System.currentTimeMillis());
   }

   /**
    * May be called after construction and replaces any earlier question; null clears it.
    */
   public final void setQuestion(final byte[] questionData) {
      this.question = questionData == null ? null : questionData.clone();
   }

   public final int getSenderID() {
      return this.senderID;
   }

   public final void setSenderID(final int senderID) {
      this.senderID = senderID;
   }

   public final byte[] getData() {
      return this.data == null ? null : this.data.clone();
   }

   public final byte[] getQuestion() {
      return this.question == null ? null : this.question.clone();
   }

   public final long getTime() {
      return this.time;
   }
}
