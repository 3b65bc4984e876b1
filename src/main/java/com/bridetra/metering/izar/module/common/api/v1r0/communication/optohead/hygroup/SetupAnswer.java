package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.hygroup;

import com.bridetra.metering.izar.module.common.api.v1r0.communication.EnumExceptionMsg;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.text.ParseException;

/**
 * Parses a 24-byte setup answer: the C field, then 23 fixed bytes. The ID, signature and
 * fabrication number are stored in reverse of wire order.
 */
public final class SetupAnswer extends AbstractHygroupIrdaTelegram {
	private static final Logger LOG = LoggerFactory.getLogger(SetupAnswer.class);

	/**
	 * Length definition of the set up answer.
	 */
	public final static byte SETUPTELEGRAMLENGTH = 24;
	/**
	 * local static constant values
	 */
	private static final int SIGNATURESIZE=2;
	private static final int IDENTIFICATIONNUMBERSIZE=4;
	private static final int MANUFACTURERIDSIZE=2;
	private static final int FABRICATIONNUMBERSIZE=8;

	 // define default values
	  private byte[]	identificationNumber     = new byte[IDENTIFICATIONNUMBERSIZE];
	  private byte[]	manufacturerID           = new byte[MANUFACTURERIDSIZE];
	  private byte	generationOfMeter        = 0;
	  private byte	deviceType               = 0;
	  private byte	accessNumber             = 0;
	  private byte	status                   = 0;
	  private byte[]	signature                = new byte[SIGNATURESIZE];
	  private byte	softwareMainVersion      = 0;
	  private byte	softwareSubVersion       = 0;
	  private byte	softwarePatchVersion     = 0;
	  private byte[]	fabricationNumber        = new byte[FABRICATIONNUMBERSIZE];
	/**
	 *
	 * @param telegrambuffer the received set up telegram
	 * @throws IOException if the C field or the length is wrong
	 */
	public SetupAnswer(byte[] telegrambuffer) throws IOException {
		super(telegrambuffer);
		// Both setup C field values are accepted. Any other value is logged with the whole buffer
		// and rejected before the length check.
		if (getCField() != CFIELDSETUP && getCField() != CFIELDSETUP_OLD)
		{
      LOG.error(HexString.getHumanReadableString(telegrambuffer));
			final String errorCode = error(EnumExceptionMsg.APPLICATIONLAYERHYGROUPIRDA_1, Integer.toString(CFIELDSETUP), Integer.toString(getCField()));
			throw new IOException(errorCode);
		}
		// pos starts on the C field, so each ++pos moves to the next byte; the last read lands on
		// index 23.
		int pos=0;
		// generate set up telegram from received array of bytes
		final byte[] telegram = telegrambuffer;
		// The length is checked only after the C field, so a short buffer with a wrong C field
		// reports the C field error. An empty buffer already fails in the super constructor.
		if (telegram.length != SETUPTELEGRAMLENGTH)
		{
			final String errorCode = error(EnumExceptionMsg.APPLICATIONLAYERHYGROUPIRDA_2, Integer.toString(SETUPTELEGRAMLENGTH), Integer.toString(telegram.length));
			throw new IOException(errorCode);
		}
		// Bytes 1 to 4 are stored reversed: telegram[1] goes to index 3 and telegram[4] to index
		// 0.
		identificationNumber[3] = telegram[++pos];
		identificationNumber[2] = telegram[++pos];
		identificationNumber[1] = telegram[++pos];
		identificationNumber[0] = telegram[++pos];
		// The manufacturer ID keeps wire order, unlike the other multi-byte fields.
		manufacturerID[0]       = telegram[++pos];
		manufacturerID[1]       = telegram[++pos];
		generationOfMeter       = telegram[++pos];
		deviceType              = telegram[++pos];
		accessNumber			        = telegram[++pos];
		status                  = telegram[++pos];
		// The signature bytes 11 and 12 are stored reversed.
		signature[1]	          = telegram[++pos];
		signature[0]	          = telegram[++pos];
		softwareMainVersion     = telegram[++pos];
		softwareSubVersion      = telegram[++pos];
		softwarePatchVersion    = telegram[++pos];
		// Bytes 16 to 23 are stored reversed: telegram[16] goes to index 7 and telegram[23] to
		// index 0.
		for (int c = fabricationNumber.length; c > 0; c--) {
			fabricationNumber[c-1] = telegram[++pos];
		}
	}
	
	/**
	 * @return the generationOfMeter
	 */
	public final byte getGenerationOfMeter() {
		return this.generationOfMeter;
	}

	/**
	 * @param generationOfMeter the generationOfMeter to set
	 */
	public final void setGenerationOfMeter(final byte generationOfMeter) {
		this.generationOfMeter = generationOfMeter;
	}

	/**
	 * @return the deviceType
	 */
	public final byte getDeviceType() {
		return this.deviceType;
	}

	/**
	 * @param deviceType the deviceType to set
	 */
	public final void setDeviceType(final byte deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * @return the accessNumber
	 */
	public final byte getAccessNumber() {
		return this.accessNumber;
	}

	/**
	 * @param accessNumber the accessNumber to set
	 */
	public final void setAccessNumber(final byte accessNumber) {
		this.accessNumber = accessNumber;
	}

	/**
	 * @return the status
	 */
	public final byte getStatus() {
		return this.status;
	}

	/**
	 * @param status the status to set
	 */
	public final void setStatus(final byte status) {
		this.status = status;
	}

	/**
	 * @return the softwareMainVersion
	 */
	public final byte getSoftwareMainVersion() {
		return this.softwareMainVersion;
	}

	/**
	 * @param softwareMainVersion the softwareMainVersion to set
	 */
	public final void setSoftwareMainVersion(final byte softwareMainVersion) {
		this.softwareMainVersion = softwareMainVersion;
	}

	/**
	 * @return the softwareSubVersion
	 */
	public final byte getSoftwareSubVersion() {
		return this.softwareSubVersion;
	}

	/**
	 * @param softwareSubVersion the softwareSubVersion to set
	 */
	public final void setSoftwareSubVersion(final byte softwareSubVersion) {
		this.softwareSubVersion = softwareSubVersion;
	}

	/**
	 * @return the softwarePatchVersion
	 */
	public final byte getSoftwarePatchVersion() {
		return this.softwarePatchVersion;
	}

	/**
	 * @param softwarePatchVersion the softwarePatchVersion to set
	 */
	public final void setSoftwarePatchVersion(final byte softwarePatchVersion) {
		this.softwarePatchVersion = softwarePatchVersion;
	}

	/**
	 * @return the identificationNumber
	 */
	public final byte[] getIdentificationNumber() {
		// The array getters return the stored array itself, so changes made through it change this
		// object.
		return this.identificationNumber;
	}

	/**
	 * @return the manufacturerID
	 */
	public final byte[] getManufacturerID() {
		return this.manufacturerID;
	}

	/**
	 * @return the signature
	 */
	public final byte[] getSignature() {
		return this.signature;
	}

	/**
	 * @return the fabricationNumber
	 */
	public final byte[] getFabricationNumber() {
		return this.fabricationNumber;
	}

	/**
	 * @param identificationNumber the identificationNumber to set
	 * @throws ParseException 
	 */
	public final void setIdentificationNumber(final byte[] identificationNumber) throws ParseException {
		// Each array setter checks the size before cloning; a null argument throws
		// NullPointerException.
		if (IDENTIFICATIONNUMBERSIZE != identificationNumber.length) {
			final String errorCode = error(EnumExceptionMsg.APPLICATIONLAYERHYGROUPIRDA_3, Integer.toString(IDENTIFICATIONNUMBERSIZE), Integer.toString(identificationNumber.length));
			throw new ParseException(errorCode, 0);
		}
		this.identificationNumber = identificationNumber.clone();
	}

	/**
	 * @param manufacturerID the manufacturerID to set
	 * @throws ParseException 
	 */
	public final void setManufacturerID(final byte[] manufacturerID) throws ParseException {
		if (MANUFACTURERIDSIZE != manufacturerID.length) {
			final String errorCode = error(EnumExceptionMsg.APPLICATIONLAYERHYGROUPIRDA_4, Integer.toString(MANUFACTURERIDSIZE), Integer.toString(manufacturerID.length));
			throw new ParseException(errorCode, 0);
		}
		this.manufacturerID = manufacturerID.clone();
	}

	/**
	 * @param signature the signature to set
	 * @throws ParseException 
	 */
	public final void setSignature(final byte[] signature) throws ParseException {
		if (SIGNATURESIZE != signature.length) {
			final String errorCode = error(EnumExceptionMsg.APPLICATIONLAYERHYGROUPIRDA_5, Integer.toString(SIGNATURESIZE), Integer.toString(signature.length));
			throw new ParseException(errorCode, 0);
		}
		this.signature = signature.clone();
	}


	/**
	 * @param fabricationNumber the fabricationNumber to set
	 * @throws ParseException 
	 */
	public final void setFabricationNumber(final byte[] fabricationNumber) throws ParseException {
		if (FABRICATIONNUMBERSIZE != fabricationNumber.length) {
			final String errorCode = error(EnumExceptionMsg.APPLICATIONLAYERHYGROUPIRDA_6, Integer.toString(FABRICATIONNUMBERSIZE), Integer.toString(fabricationNumber.length));
			throw new ParseException(errorCode, 0);
		}
		this.fabricationNumber = fabricationNumber.clone();
	}
	
	/**
	 * Logs the expected and received values and returns only the enum name, which callers use as
	 * the exception message.
	 */
	private String error(final EnumExceptionMsg enumExceptionMessage, final String expectedvalue, final String actualvalue) {
		// puts the error message in the log file
		final String appliLayerAtString = enumExceptionMessage.name();
		LOG.error(appliLayerAtString + ": expected {}, received {}", expectedvalue, actualvalue);
		return appliLayerAtString;
	}
	
}
