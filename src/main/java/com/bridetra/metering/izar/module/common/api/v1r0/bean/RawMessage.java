package com.bridetra.metering.izar.module.common.api.v1r0.bean;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;

import org.apache.commons.lang3.StringUtils;

/**
 * Raw message from consumption meter.
 */
public class RawMessage {
	
	private final byte[] rawFrame;
	private final long receptionInstant;
	private final int receptionInstantMicro;
	/**
	 * These fields are optional; toString() leaves out moduleType and the quality indicator when
	 * they are null.
	 */
	private int moduleId;
	private EnumModuleType moduleType;
	private Wgs84Coordinate receptionCoordinate;
	private QualityIndicator receptionQualityIndicator;

	/**
	 * Constructor without reception instant in microseconds.
	 * 
	 * @param frame the payload frame
	 * @param receptionInstant the reception instant
	 */
	public RawMessage(byte[] frame, long receptionInstant) {
		// The sub-millisecond part defaults to 0.
		this(frame, receptionInstant, 0);
	}
	
	/**
	 * @param frame the frame from the consumption meter
	 * @param receptionInstant the time at which the frame was received
	 * @param receptionInstantMicro the time at which the frame was received (microseconds part)
	 */
	public RawMessage(byte[] frame, long receptionInstant, int receptionInstantMicro) {
		super();
		// The array is copied in and copied again by getRawFrame(), so neither the caller's array
		// nor a returned one can alter the stored frame.
		this.rawFrame = (frame != null ? frame.clone() : null);
		this.receptionInstant = receptionInstant;
		// Only the last three digits are kept, matching the three-digit padding in toString(). For
		// example, 123456 becomes 456, while -1234 becomes -234 because Java's % keeps the sign.
		this.receptionInstantMicro = receptionInstantMicro % 1000;
	}

	/**
	 * @return the receptionInstantMicro
	 */
	public final int getReceptionInstantMicro() {
		return receptionInstantMicro;
	}

	/**
	 * @return the receptionInstant
	 */
	public final long getReceptionInstant() {
		return receptionInstant;
	}

	/**
	 * @return the frame from the consumption meter
	 */
	public final byte[] getRawFrame() {
		return (rawFrame != null ? rawFrame.clone() : null);
	}

	/**
	 * @return the moduleId
	 */
	public final int getModuleId() {
		return moduleId;
	}

	/**
	 * @param moduleId the moduleId to set
	 */
	public final void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	/**
	 * @return the moduleType
	 */
	public final EnumModuleType getModuleType() {
		return moduleType;
	}

	/**
	 * @param moduleType the moduleType to set
	 */
	public final void setModuleType(EnumModuleType moduleType) {
		this.moduleType = moduleType;
	}

	/**
	 * @return the receptionCoordinate
	 */
	public final Wgs84Coordinate getReceptionCoordinate() {
		return receptionCoordinate;
	}

	/**
	 * @param receptionCoordinate the receptionCoordinate to set
	 */
	public final void setReceptionCoordinate(Wgs84Coordinate receptionCoordinate) {
		this.receptionCoordinate = receptionCoordinate;
	}

	/**
	 * @return the receptionQualityIndicator
	 */
	public final QualityIndicator getReceptionQualityIndicator() {
		return receptionQualityIndicator;
	}

	
	/**
	 * Sets the quality indicator of the radio signal reception
	 * @param qualityIndicator the quality indicator of the radio signal reception
	 */

	public final void setReceptionQualityIndicator(QualityIndicator qualityIndicator) {
		this.receptionQualityIndicator = qualityIndicator;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// With receptionInstant 1000 and micro part 7, this prints "timestamp=1000.007".
		return new StringBuilder().append("frame=[").append(HexString.getHumanReadableString(',', rawFrame)).append(']')
				.append(receptionQualityIndicator == null ? "" : ", " + receptionQualityIndicator.toString())
				.append(", timestamp=").append(receptionInstant).append(".")
				.append(StringUtils.leftPad(Integer.toString(receptionInstantMicro), 3, '0'))
				.append(", moduleId=").append(moduleId)
				.append(moduleType == null ? "" : ", moduleType=" + moduleType)
				.toString();
	}
}
