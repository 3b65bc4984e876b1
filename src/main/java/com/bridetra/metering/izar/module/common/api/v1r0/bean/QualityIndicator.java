package com.bridetra.metering.izar.module.common.api.v1r0.bean;

import org.apache.commons.lang3.StringUtils;

/**
 * This class wraps an indicator of the quality of a radio signal
 */
public class QualityIndicator {

	/** Received Signal Strength Indication */
	public static final String RSSI = "RSSI";
	/** Signal to Noise Ratio */
	public static final String SNR = "SNR";
	/** Demodulation Quality Ratio */
	public static final String DQR = "DQR";
	
	private int value;
	private String type;
	
	/** 
	 * Constructor without parameter
	 */
	public QualityIndicator() {
		// Integer.MIN_VALUE marks "no value", and toString() reports it as "No quality indicator".
		// A real reading with that value cannot be told apart from none.
		this.value = Integer.MIN_VALUE; 
	}

	/** 
	 * Constructor with full parameters
	 * @param value the signal quality value
	 * @param type the type of indicator
	 */
	public QualityIndicator(int value, String type) {
		this.value = value;
		this.type = type;
	}

	/** @return the signal quality value */
	public final int getValue() {
		return this.value;
	}

	/** 
	 * Sets the signal quality value
	 * @param value the signal quality value
	 */
	public final void setValue(int value) {
		this.value = value;
	}

	/** @return the type of indicator */
	public final String getType() {
		return this.type;
	}

	/** 
	 * Sets the type of indicator
	 * @param type the type of indicator
	 */
	public final void setType(String type) {
		this.type = type;
	}

	/** @return true if the indicator type is RSSI */
	public final boolean isRssi() {
		// The match is exact and case-sensitive. A null type is none of RSSI, SNR or DQR.
		return RSSI.equals(this.type);
	}

	/** @return true if the indicator type is SNR */
	public final boolean isSnr() {
		return SNR.equals(this.type);
	}

	/** @return true if the indicator type is DQR */
	public final boolean isDqr() {
		return DQR.equals(this.type);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (this.value == Integer.MIN_VALUE) {
			sb.append("No quality indicator");
		} else {
			// A null or empty type falls back to the generic "Signal quality: " label.
			if (StringUtils.isEmpty(this.type)) {
				sb.append("Signal quality: ");
			} else {
				sb.append(this.type).append(": ");
			}
			sb.append(this.value);
		}
		return sb.toString();
	}	

}
