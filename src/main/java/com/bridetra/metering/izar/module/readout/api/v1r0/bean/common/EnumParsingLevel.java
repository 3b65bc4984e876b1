package com.bridetra.metering.izar.module.readout.api.v1r0.bean.common;

import java.util.HashMap;
import java.util.Map;

/**
 * EnumParsingLevel
 * Defines the level at which a frame might be parsed
 *
 */
public enum EnumParsingLevel
{
	/**
	 * Declaration order fixes the ordinals used by getFromOrdinal: FULL_CIPHERED=0,
	 * FULL_CLEARTEXT=1, HEAD_ONLY=2, HEAD_NOKEY=3. Reordering changes what stored ordinals map to.
	 */
	FULL_CIPHERED(false), FULL_CLEARTEXT(false), HEAD_ONLY(true),  HEAD_NOKEY(true);

	//---------------------------------------------
	// class vars
	//---------------------------------------------
	private final boolean head;
	//Static Lookup-Map
	private final static Map<String, EnumParsingLevel> LOOKUP_CODE = new HashMap<>();

	//---------------------------------------------
	// class init
	//---------------------------------------------
	// Populate
	static
	{
		for(EnumParsingLevel level : EnumParsingLevel.values())
		{
			LOOKUP_CODE.put(level.name(), level);
		}
	}

	//---------------------------------------------
	// Constructor
	//---------------------------------------------
	EnumParsingLevel(final boolean head)
	{
		this.head = head;
	}

	//---------------------------------------------
	// ACCESS
	//---------------------------------------------
	/**
	 * Returns the {@link EnumParsingLevel} for the given code
	 */
	public static EnumParsingLevel getFromCode(String code)
	{
		// Matches the exact, case-sensitive constant name. An unknown or null code gives null, not
		// the IllegalArgumentException of valueOf.
		return LOOKUP_CODE.get(code);
	}

	/**
	 * Return the ENUM for given 'ordinal'
	 * Returns FULL_CIPHERED if found nothing!
	 */
	public static EnumParsingLevel getFromOrdinal(int ordinal)
	{
		// Unlike getFromCode, an unmatched ordinal such as 4 or -1 does not give null but falls
		// back to FULL_CIPHERED.
		EnumParsingLevel result = FULL_CIPHERED;
		for(final EnumParsingLevel valueType : EnumParsingLevel.values())
		{
			if(valueType.ordinal() == ordinal)
			{
				result = valueType;
				break;
			}
		}
		return result;
	}
	//---------------------------------------------
	// GETTER / SETTER
	//---------------------------------------------
	public final boolean isHead()
	{
		return head;
	}
}
