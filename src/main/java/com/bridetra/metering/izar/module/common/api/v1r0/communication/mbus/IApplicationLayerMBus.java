package com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.ConfigurationCommunicationSettings;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IApplicationLayer;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.IScanResult;
import com.bridetra.metering.izar.module.common.api.v1r0.monitor.ITaskController;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;

/**
 * M-Bus application layer: finds center devices over LAN or USB, opens a connection, and reads and
 * manages slave devices.
 */
public interface IApplicationLayerMBus extends IApplicationLayer {

   /**
    * Reads the list of M-Bus slave devices.
    * 
    * @param communicationSettings
    *     The communication settings to use.
    * @param taskController
    *     The task controller which controls the task.
    * @return List of the found slave devices.
    * @throws IOException
    *     If an I/O error occurred.
    * @throws LoginException
    *     If a problem occurred during the login.
    */
   List<SlaveDevice> readDeviceList(
         ConfigurationCommunicationSettings communicationSettings,
         ITaskController taskController) throws IOException, LoginException;


   /**
    * Searches for M-Bus center devices in the LAN.
    * 
    * @param ipRangeCIDR
    *     The IP range to scan.
    * @return The found center devices.
    * @throws IOException
    *     If an I/O error occurred.
    */
   Map<String, String> searchCenterDevicesLan(String ipRangeCIDR) throws IOException;

   /**
    * Returns a list of M-Bus center devices detected on USB ports.
    * 
    * @return The list of center devices.
    * @throws IOException
    *     If an I/O error occurred.
    */
   List<String> searchCenterDevicesUSB() throws IOException;

   /**
    * Writes an application reset to the slave.
    * 
    * @param slaveBaudrate
    *     The baudrate of the slave.
    * @param slavePrimaryAddress
    *     The primary address of the slave.
    */

   void writeApplicationReset(
         String slaveBaudrate,
         String slavePrimaryAddress);

   /**
    * Identifies a M-Bus center.
    * 
    * @param mbusCenterDevice
    *     The M-Bus center device to be identified.
    * @throws IOException
    *     If an I/O error occurred.
    */
   void identifyCenter(MBusCenterDevice mbusCenterDevice) throws IOException;

   /**
    * Identifies the current M-Bus device.
    * 
    * @param onOff
    *     true to switch on, false to switch off identify mode
    * @return scanResult
    * @throws IOException
    *     If an I/O error occurred.
    */
   IScanResult identifyDevice(boolean onOff) throws IOException;

   /**
    * Tests the connection to the given center device.
    * 
    * @param mbusCenterDevice
    *     The M-Bus center device to test.
    * @param taskController
    *     The task controller to control the task.
    * @return true if connection is okay
    * @throws IOException
    *     If an I/O error occurred.
    */
   boolean testConnection(MBusCenterDevice mbusCenterDevice,
         ITaskController taskController) throws IOException;

   /**
    * Opens the connection to a center device (e.g. USB, LAN).
    * 
    * @param communicationSettings
    *     The communication settings to connect to.
    * @throws IOException
    *     if no connection to center device possible
    */
   void openConnection(ConfigurationCommunicationSettings communicationSettings)
         throws IOException;

   /**
    * May throw IOException, unlike close(), which is declared without a checked exception.
    */
   void closeModem() throws IOException;

   /**
    * Declared without a checked exception, so callers can query the state without handling
    * IOException.
    */
   boolean isModemOpen();

   /**
    * Closes without throwing an <code>IOException</code>.
    */
   void close();

   /**
    * Clears the selected device.
    */
   void deselectDevice();

   /**
    * Retrieves the firmware version of center device.
    * 
    * @param typeCheck
    *     A value which expresses the type of desired firmware
    * @return The scan result of the firmware.
    * @throws IOException
    *     If an I/O error occurred.
    */
   IScanResult getFirmwareVersionCenter(String typeCheck) throws IOException;

   /**
    * Returns the M-Bus baud rate which is configured at the currently selected M-Bus center device.
    * 
    * @return The M-Bus baud rate.
    */
   int getMBusBaudrateOfCenter();

   /**
    * true switches maintenance mode on and false switches it off. The declaration does not define
    * what the returned boolean means, and IOException must be handled.
    */
   boolean setMaintenanceMode(boolean activateMaintenanceMode) throws IOException;

   /**
    * Declared with IOException, unlike getMBusBaudrateOfCenter(), so reading this state can fail
    * with an I/O error.
    */
   boolean getMaintenanceMode() throws IOException;

   /**
    * No checked exception is declared, so implementations must handle their own failures here.
    */
   void onLeave();

}
