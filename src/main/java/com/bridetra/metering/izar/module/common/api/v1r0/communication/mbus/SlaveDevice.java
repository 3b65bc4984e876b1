/*
 * Mutable bean for one slave device, holding its identity, primary address, readout baud rate,
 * description, the owning center's id, a configurability status and a key. Setters assign values
 * as given, without validation or copying.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus;

public final class SlaveDevice {

   private String deviceId;
   private boolean mbus;
   /**
    * Kept as a string rather than a number, so no range check on the address happens in this
    * class.
    */
   private String primaryAddress;
   private int mBusReadoutBaudrate;
   private String description;
   /**
    * Links the slave to a center by id only; nothing in this class checks that a matching center
    * exists.
    */
   private String centerDeviceId;
   /**
    * Starts as N, unlike EnumConfigureAbleStatus.getFromCode, which falls back to U for unknown
    * codes; setConfigureAble may still replace it with null.
    */
   private EnumConfigureAbleStatus configureAble = EnumConfigureAbleStatus.N;
   private String deviceKey;

   public final String getDeviceId() {
      return this.deviceId;
   }

   public final void setDeviceId(String deviceId) {
      this.deviceId = deviceId;
   }

   public final boolean isMbus() {
      return this.mbus;
   }

   public final void setMbus(boolean mbus) {
      this.mbus = mbus;
   }

   public final String getPrimaryAddress() {
      return this.primaryAddress;
   }

   public final void setPrimaryAddress(String primaryAddress) {
      this.primaryAddress = primaryAddress;
   }

   public final int getMBusReadoutBaudrate() {
      return this.mBusReadoutBaudrate;
   }

   public final void setMBusReadoutBaudrate(int mBusReadoutBaudrate) {
      this.mBusReadoutBaudrate = mBusReadoutBaudrate;
   }

   public final String getDescription() {
      return this.description;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public final String getCenterDeviceId() {
      return this.centerDeviceId;
   }

   public final void setCenterDeviceId(String centerDeviceId) {
      this.centerDeviceId = centerDeviceId;
   }

   public final String getDeviceKey() {
      return this.deviceKey;
   }

   public final void setDeviceKey(String deviceKey) {
      this.deviceKey = deviceKey;
   }

   public final EnumConfigureAbleStatus getConfigureAble() {
      return this.configureAble;
   }

   public final void setConfigureAble(EnumConfigureAbleStatus configureAbleStatus) {
      this.configureAble = configureAbleStatus;
   }
}
