package com.bridetra.metering.izar.module.readout.api.v1r0.bean.common;

/**
 * Defines the 2 Bit Telegram Content type.<br>
 */
public enum EnumFrameContentType
{
	/** Standard CI Field is used */
	STANDARD(0x00),
	/** SIGNED CI Field is used */
	SIGNED(0x01),
	/** STATIC CI Field is used */
	STATIC(0x02),
	/** RESERVED CI Field is used */
	RESERVED(0x03);

	private final int value;

	EnumFrameContentType(final int value)
	{
		this.value = value;
	}

	public final int getValue()
	{
		return this.value;
	}

	/**
	 * Inverse of getValue for 0 to 3. Any other value, e.g. 4 or -1, throws
	 * IllegalArgumentException, so a two-bit field (value & 0x03) is always accepted.
	 */
	public static EnumFrameContentType ofValue(final int value)
	{
		switch(value)
		{
			case 0:
				return STANDARD;
			case 1:
				return SIGNED;
			case 2:
				return STATIC;
			case 3:
				return RESERVED;
			default:
				throw new IllegalArgumentException("Invalid TelegramContentType " + value
								+ "! Supported values are 0-3");
		}
	}

}
