/*
 * Holds every setting needed to open a connection to a device, as one mutable object with no
 * validation. The constructor fills defaults, and each setter overwrites one field, so callers set
 * only what differs from those defaults. The three layer enums choose the physical, communication
 * and protocol stack. The fields below them group the addressing, serial, M-Bus, retry/timeout, Bt
 * timeout and modem values that the chosen stack reads. The object is handed on whole through
 * IApplicationLayer.setParams or reserve, and through
 * IBluetoothWriterReader.setCommunicationSettings.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus.EnumDTR;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus.EnumParity;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus.EnumRTS;
import com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus.EnumStopBit;

/**
 * All necessary parameters to connect to a device via a specified PhysicalLayer.
 * Use the getter and setter methods to access or define the parameters to your needs. 
 * 
 */
public final class ConfigurationCommunicationSettings {

	/**
	 * Together these three enums pick the connection stack; the constructor sets them to
	 * BLUETOOTH, HYD_OPTO_HEAD and HY_GROUP_IRDA, and the setters accept null.
	 */
	private EnumProtocolLayer protocolLayer;
	private EnumCommunicationLayer communicationLayer;
	private EnumPhysicalLayer physicalLayer;
	
	// The physical address is either the Bluetooth address or the meter-ID or the serial address
	private String physicalAddress;
	
	/**
	 * These address strings get no default and stay null until set, unlike physicalAddress, which
	 * starts as an empty string.
	 */
	private String masterAdress;
	private String slaveAdress;
	private String usbAddress;
	private String ipAdress;
	/**
	 * The constructor sets port to 10001; no other address field gets a default value.
	 */
	private int port;
	
	/**
	 * No default is set, so the serial port and baud rate stay 0 until a caller sets them.
	 */
	private int serialComPort;
	private int serialBaudRate;

	//needed HygrupIrda Parameters
	private boolean pointToPoint;
	/**
	 * Like pointToPoint, these flags start false.
	 */
	private boolean primaryAddressing;
	private boolean modemConnection;

	//Parameters needed when Application is already connected to the device and wants to send an action-list
	private boolean alreadyIdentified;
	/**
	 * Starts as an empty string, not null, so reading it before it is set returns "".
	 */
	private String openActionList;
	
	//MBUS Parameters
	private int dataBits;
	/**
	 * The defaults give an 8-data-bit, one-stop-bit, even-parity frame with RTS and DTR set.
	 */
	private EnumStopBit stopBits;
	private EnumParity parity;
	private EnumRTS rts;
	private EnumDTR dtr;
	/**
	 * mbusBaudrate starts at 0 and setMBusBaudrate starts false; the flag and the rate are
	 * separate fields and are set independently.
	 */
	private int mbusBaudrate;
	private boolean setMBusBaudrate;
	/**
	 * These credentials have no default and stay null until set.
	 */
	private String mbusUser;
	private String mbusPassword;
	
	/**
	 * The retry and try counts all start at 1; the timeouts start as shown in the constructor, for
	 * example 509 for timeoutNoAnswer. Units are not fixed by this class.
	 */
	private int retries;
	private int retriesWakeUp;
	private int retriesReOpen;
	private int triesWakeUp;
	private int timeoutNoAnswer;
	private int timeoutNoDataFollows;
	private int timeoutAfterTelegram;
	private int timeoutWakeUp;
	private int timeoutConnect;
	private int timeoutNoReceive;
	
	
	/**
	 * These Bt-suffixed counterparts of the timeouts above all start at 0; they are stored apart
	 * from the timeouts without the suffix.
	 */
	private int timeoutNoAnswerBt;
	private int timeoutNoDataFollowsBt;
	private int timeoutAfterTelegramBt;
	private int timeoutWakeUpBt;
	private int timeoutConnectBt;
	private int timeoutNoReceiveBt;
	
	/**
	 * The modem strings have no defaults and stay null; timeoutCall and retriesCall start at 0.
	 */
	private String modemPhoneNumber;
	private String modemPin;
	private int timeoutCall;
	private int retriesCall;
	private String callCmd;
	private String hangUpCmd;
	private String modemInit;
	private String modemCmdEnd;
	
	/**
	 * sleepTime is the only long setting and starts at 100; bufferSize starts at 1024.
	 */
	private long sleepTime;
	private int bufferSize;
	
	/**
	 * Stays null unless a caller sets a path.
	 */
	private String logPathPhysicalLayer;

	/**
	 * The constructor with default parameters for all most all needed values  
	 */
	public ConfigurationCommunicationSettings() {
		//INITILALIZING WITH VALUES THAT SHOUL BE USED BY DEFAULT
		port = 10001;
		
		// This default triple is also what a caller gets back if it never calls the layer setters.
		physicalLayer = EnumPhysicalLayer.BLUETOOTH;
		communicationLayer = EnumCommunicationLayer.HYD_OPTO_HEAD;
		protocolLayer = EnumProtocolLayer.HY_GROUP_IRDA;

		//needed HygrupIrda Parameters
		pointToPoint = false;
		primaryAddressing = false;
		modemConnection = false;
		physicalAddress = "";

		alreadyIdentified = false;
		openActionList = "";

		// Only the frame shape is given a default here; the baud rates are left at 0.
		dataBits = 8;
		stopBits = EnumStopBit.ONE;
		parity = EnumParity.EVEN;
		rts = EnumRTS.SET;
		dtr = EnumDTR.SET;
		setMBusBaudrate = false;

		retries = 1;
		retriesWakeUp = 1;
		retriesReOpen = 1;
		triesWakeUp = 1;
		timeoutNoAnswer = 509;
		timeoutNoDataFollows = 10;
		timeoutAfterTelegram = 10;
		timeoutWakeUp = 500;
		timeoutConnect = 1000;
		timeoutNoReceive = 1000;

		// All six Bt timeouts are explicitly zeroed, which matches the int default but makes the
		// starting value plain.
		timeoutNoAnswerBt = 0;
		timeoutNoDataFollowsBt = 0;
		timeoutAfterTelegramBt = 0;
		timeoutWakeUpBt = 0;
		timeoutConnectBt = 0;
		timeoutNoReceiveBt = 0;

		timeoutCall = 0;
		retriesCall = 0;

		// bufferSize and sleepTime are stored unchecked; a zero or negative value set later is
		// kept as is.
		sleepTime = 100;
		bufferSize = 1024;
	}
	
	public String getMasterAdress() {
		return masterAdress;
	}

	public void setMasterAdress(String masterAdress) {
		this.masterAdress = masterAdress;
	}

	public String getSlaveAdress() {
		return slaveAdress;
	}

	public void setSlaveAdress(String slaveAdress) {
		this.slaveAdress = slaveAdress;
	}

	public String getUsbAddress() {
		return usbAddress;
	}

	public void setUsbAddress(String usbAddress) {
		this.usbAddress = usbAddress;
	}

	public String getIpAdress() {
		return ipAdress;
	}

	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}

	public int getSerialComPort() {
		return serialComPort;
	}
	
	public void setSerialComPort(int serialComPort) {
		this.serialComPort = serialComPort;
	}

	public int getSerialBaudRate() {
		return serialBaudRate;
	}

	public void setSerialBaudRate(int serialBaudRate) {
		this.serialBaudRate = serialBaudRate;
	}

	public int getMbusBaudrate() {
		return mbusBaudrate;
	}

	public void setMbusBaudrate(int mbusBaudrate) {
		this.mbusBaudrate = mbusBaudrate;
	}

	public String getMbusUser() {
		return mbusUser;
	}

	public void setMbusUser(String mbusUser) {
		this.mbusUser = mbusUser;
	}

	public String getMbusPassword() {
		return mbusPassword;
	}

	public void setMbusPassword(String mbusPassword) {
		this.mbusPassword = mbusPassword;
	}

	public int getTimeoutNoAnswerBt() {
		return timeoutNoAnswerBt;
	}

	public void setTimeoutNoAnswerBt(int timeoutNoAnswerBt) {
		this.timeoutNoAnswerBt = timeoutNoAnswerBt;
	}

	public int getTimeoutNoDataFollowsBt() {
		return timeoutNoDataFollowsBt;
	}

	public void setTimeoutNoDataFollowsBt(int timeoutNoDataFollowsBt) {
		this.timeoutNoDataFollowsBt = timeoutNoDataFollowsBt;
	}

	public int getTimeoutAfterTelegramBt() {
		return timeoutAfterTelegramBt;
	}

	public void setTimeoutAfterTelegramBt(int timeoutAfterTelegramBt) {
		this.timeoutAfterTelegramBt = timeoutAfterTelegramBt;
	}

	public int getTimeoutWakeUpBt() {
		return timeoutWakeUpBt;
	}

	public void setTimeoutWakeUpBt(int timeoutWakeUpBt) {
		this.timeoutWakeUpBt = timeoutWakeUpBt;
	}

	public int getTimeoutConnectBt() {
		return timeoutConnectBt;
	}

	public void setTimeoutConnectBt(int timeoutConnectBt) {
		this.timeoutConnectBt = timeoutConnectBt;
	}

	public int getTimeoutNoReceiveBt() {
		return timeoutNoReceiveBt;
	}

	public void setTimeoutNoReceiveBt(int timeoutNoReceiveBt) {
		this.timeoutNoReceiveBt = timeoutNoReceiveBt;
	}

	public String getModemPhoneNumber() {
		return modemPhoneNumber;
	}

	public void setModemPhoneNumber(String modemPhoneNumber) {
		this.modemPhoneNumber = modemPhoneNumber;
	}

	public String getModemPin() {
		return modemPin;
	}

	public void setModemPin(String modemPin) {
		this.modemPin = modemPin;
	}

	public int getTimeoutCall() {
		return timeoutCall;
	}

	public void setTimeoutCall(int timeoutCall) {
		this.timeoutCall = timeoutCall;
	}

	public int getRetriesCall() {
		return retriesCall;
	}

	public void setRetriesCall(int retriesCall) {
		this.retriesCall = retriesCall;
	}

	public String getCallCmd() {
		return callCmd;
	}

	public void setCallCmd(String callCmd) {
		this.callCmd = callCmd;
	}

	public String getHangUpCmd() {
		return hangUpCmd;
	}

	public void setHangUpCmd(String hangUpCmd) {
		this.hangUpCmd = hangUpCmd;
	}

	public String getModemInit() {
		return modemInit;
	}

	public void setModemInit(String modemInit) {
		this.modemInit = modemInit;
	}

	public String getModemCmdEnd() {
		return modemCmdEnd;
	}

	public void setModemCmdEnd(String modemCmdEnd) {
		this.modemCmdEnd = modemCmdEnd;
	}
	
	public String getLogPathPhysicalLayer() {
		return logPathPhysicalLayer;
	}

	public void setLogPathPhysicalLayer(String logPathPhysicalLayer) {
		this.logPathPhysicalLayer = logPathPhysicalLayer;
	}

	public EnumProtocolLayer getProtocolLayer() {
		return protocolLayer;
	}

	public EnumCommunicationLayer getCommunicationLayer() {
		return communicationLayer;
	}

	public EnumPhysicalLayer getPhysicalLayer() {
		return physicalLayer;
	}

	public String getPhysicalAddress() {
		return physicalAddress;
	}

	public boolean isPointToPoint() {
		return pointToPoint;
	}

	public boolean isPrimaryAddressing() {
		return primaryAddressing;
	}

	public boolean isModemConnection() {
		return modemConnection;
	}

	public boolean isAlreadyIdentified() {
		return alreadyIdentified;
	}

	public String getOpenActionList() {
		return openActionList;
	}

	public int getPort() {
		return port;
	}

	/**
	 * No range check is made; any int replaces the default 10001.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public int getDataBits() {
		return dataBits;
	}

	public EnumStopBit getStopBits() {
		return stopBits;
	}

	public EnumParity getParity() {
		return parity;
	}

	public EnumRTS getRts() {
		return rts;
	}

	public EnumDTR getDtr() {
		return dtr;
	}

	/**
	 * This returns the on/off flag only; the rate itself comes from getMbusBaudrate.
	 */
	public boolean isSetMBusBaudrate() {
		return setMBusBaudrate;
	}

	public int getRetries() {
		return retries;
	}

	public int getRetriesWakeUp() {
		return retriesWakeUp;
	}

	public int getRetriesReOpen() {
		return retriesReOpen;
	}

	public int getTriesWakeUp() {
		return triesWakeUp;
	}

	public int getTimeoutNoAnswer() {
		return timeoutNoAnswer;
	}

	public int getTimeoutNoDataFollows() {
		return timeoutNoDataFollows;
	}

	public int getTimeoutAfterTelegram() {
		return timeoutAfterTelegram;
	}

	public int getTimeoutWakeUp() {
		return timeoutWakeUp;
	}

	public int getTimeoutConnect() {
		return timeoutConnect;
	}

	public int getTimeoutNoReceive() {
		return timeoutNoReceive;
	}

	/**
	 * The enum is stored without a null check, so a later getProtocolLayer may return null.
	 */
	public void setProtocolLayer(EnumProtocolLayer protocolLayer) {
		this.protocolLayer = protocolLayer;
	}

	public void setCommunicationLayer(EnumCommunicationLayer communicationLayer) {
		this.communicationLayer = communicationLayer;
	}

	public void setPhysicalLayer(EnumPhysicalLayer physicalLayer) {
		this.physicalLayer = physicalLayer;
	}

	public void setPointToPoint(boolean pointToPoint) {
		this.pointToPoint = pointToPoint;
	}

	public void setPrimaryAddressing(boolean primaryAddressing) {
		this.primaryAddressing = primaryAddressing;
	}

	public void setModemConnection(boolean modemConnection) {
		this.modemConnection = modemConnection;
	}

	public void setAlreadyIdentified(boolean alreadyIdentified) {
		this.alreadyIdentified = alreadyIdentified;
	}

	public void setOpenActionList(String openActionList) {
		this.openActionList = openActionList;
	}

	/**
	 * Replaces the "" default; null is accepted and stored.
	 */
	public void setPhysicalAddress(String physicalAddress) {
		this.physicalAddress = physicalAddress;
	}

	/**
	 * Any int is kept; the constructor's 8 is only a starting value.
	 */
	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}

	public void setStopBits(EnumStopBit stopBits) {
		this.stopBits = stopBits;
	}

	public void setParity(EnumParity parity) {
		this.parity = parity;
	}

	public void setRts(EnumRTS rts) {
		this.rts = rts;
	}

	public void setDtr(EnumDTR dtr) {
		this.dtr = dtr;
	}

	public void setSetMBusBaudrate(boolean setMBusBaudrate) {
		this.setMBusBaudrate = setMBusBaudrate;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setRetriesWakeUp(int retriesWakeUp) {
		this.retriesWakeUp = retriesWakeUp;
	}

	public void setRetriesReOpen(int retriesReOpen) {
		this.retriesReOpen = retriesReOpen;
	}

	/**
	 * triesWakeUp and retriesWakeUp are separate fields, and each has its own setter.
	 */
	public void setTriesWakeUp(int triesWakeUp) {
		this.triesWakeUp = triesWakeUp;
	}

	public void setTimeoutNoAnswer(int timeoutNoAnswer) {
		this.timeoutNoAnswer = timeoutNoAnswer;
	}

	public void setTimeoutNoDataFollows(int timeoutNoDataFollows) {
		this.timeoutNoDataFollows = timeoutNoDataFollows;
	}

	public void setTimeoutAfterTelegram(int timeoutAfterTelegram) {
		this.timeoutAfterTelegram = timeoutAfterTelegram;
	}

	public void setTimeoutWakeUp(int timeoutWakeUp) {
		this.timeoutWakeUp = timeoutWakeUp;
	}

	public void setTimeoutConnect(int timeoutConnect) {
		this.timeoutConnect = timeoutConnect;
	}

	public void setTimeoutNoReceive(int timeoutNoReceive) {
		this.timeoutNoReceive = timeoutNoReceive;
	}

	public long getSleepTime() {
		return sleepTime;
	}

	/**
	 * Takes a long, unlike the int timeouts above.
	 */
	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
}
