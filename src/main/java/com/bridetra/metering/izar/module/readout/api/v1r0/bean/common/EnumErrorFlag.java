package com.bridetra.metering.izar.module.readout.api.v1r0.bean.common;

/**
 * EnumErrorFlag - Identifiers for all possible Flags which might come with values<br>
 * The Application shall render from here, rendering may differ upon application type.
 *
 */
public enum EnumErrorFlag
{
	/** Values for device are not representing the real usage */
	MANIPULATION,
	/** errors where sent at least once before */
	MANIPULATION_HIST(true),
	/** a leakage was detected */
	LEAKAGE,
	LEAKAGE_HIST(true),
	/** device not responded in the defined timing */
	UNCLIPPED,
	UNCLIPPED_HIST(true),
	/** water stream is prohibited */
	BLOCKED,
	BLOCKED_HIST(true),
	/** water stream is too slow to be recorded */
	UNDERFLOW,
	UNDERFLOW_HIST(true),
	/** water stream is to fast to be recorded */
	OVERFLOW,
	OVERFLOW_HIST(true),
	/** water is flowing in the wrong direction */
	BACKFLOW,
	BACKFLOW_HIST(true),
	/** indicates a minor SW problem */
	SW_MINOR,
	/** indicates a major SW problem */
	SW_MAJOR,
	/** indicates a minor HW problem */
	HW_MINOR,
	/** indicates a major HW problem */
	HW_MAJOR,
	/** indicates a problem with the sensor while measuring water temperature */
	TEMP_SENSOR,
	/** indicates a problem with the RF communication */
	COMMUNICATION,
	/** indicates a low battery warning */
	BATTERY,
	/** other minor problems a listed here but not explicitly described */
	OTHER_MINOR,
	/** is used if there is no match */
	UNKNOWN;

	/**
	 * True only for the *_HIST constants. All others use the no-argument constructor and get
	 * false.
	 */
	private final boolean historic;

	//---------------------------------------------
	// constructor
	//---------------------------------------------
	/** standard */
	EnumErrorFlag()
	{
		this(false);
	}

	/** with derivate */
	EnumErrorFlag(final boolean historic)
	{
		this.historic = historic;
	}

	/**
	 * @return historic flag
	 */
	public final boolean isHistoric()
	{
		return this.historic;
	}

}
