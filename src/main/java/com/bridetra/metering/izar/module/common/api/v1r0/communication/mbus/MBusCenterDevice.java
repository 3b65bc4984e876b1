/*
 * Mutable bean describing an M-Bus center: its id, MAC address, a center flag and the
 * communication settings used to reach it. Setters store values as given with no checks, so the
 * strings and settings stay null and the flag false until set.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.ConfigurationCommunicationSettings;

public final class MBusCenterDevice {

   private String deviceId;
   private String macAddress;
   private boolean centerDevice;
   /**
    * Holds the caller's settings object itself, not a copy, so changes made to that object through
    * another reference show here too.
    */
   private ConfigurationCommunicationSettings configurationCommunicationSettings;

   public final String getDeviceId() {
      return this.deviceId;
   }

   public final void setDeviceId(String deviceId) {
      this.deviceId = deviceId;
   }

   public final String getMacAddress() {
      return this.macAddress;
   }

   public final void setMacAddress(String macAddress) {
      this.macAddress = macAddress;
   }

   public final boolean isCenterDevice() {
      return this.centerDevice;
   }

   public final void setCenterDevice(boolean centerDevice) {
      this.centerDevice = centerDevice;
   }

   public final ConfigurationCommunicationSettings getConfigurationCommunicationSettings() {
      return this.configurationCommunicationSettings;
   }

   public final void setConfigurationCommunicationSettings(ConfigurationCommunicationSettings configurationCommunicationSettings) {
      this.configurationCommunicationSettings = configurationCommunicationSettings;
   }
}
