/*
 * Converts packed BCD bytes, least significant byte first, into long or BigInteger values; a high
 * nibble of 0xF in the last byte marks a negative number.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.hexstring;

import java.math.BigInteger;

public final class BcdString {
	
	private BcdString() {
	}
	
	// ************************************************************************************************
	// PUBLIC STATIC METHODS
	// ************************************************************************************************

	public static long longValue(byte[] byteArray, int offset, int size) {
		// Starts at the most significant byte, offset + size - 1; size must be at least 1.
		int currentPosition = offset+size-1;
		long result = 0L;
		final long sign;
		// Ein High-Nibble 0xF im höchstwertigen Byte kennzeichnet einen negativen Wert
		if ((byteArray[currentPosition] & 0xf0) == 0xf0) {
			result = byteArray[currentPosition]&0x0f;
			sign = -1L;
		} else {
			result = intValue(byteArray[currentPosition]);
			sign =  1L;
		}
		while (currentPosition>offset) {
			currentPosition--;

			// Each earlier byte adds two more decimal digits: bytes {0x34, 0x12} give 12, then 12
			// * 100 + 34 = 1234; bytes {0x34, 0xF2} give -234.
			result *= 100L;
			result += intValue(byteArray[currentPosition]);
		}
		
		result = sign * result;
		
		return result;
	}
	
	/**
	 * Uses the same decoding without the long range limit. An 0xF nibble flips the caller's sign,
	 * and the result is negated only when that sign ends up below zero.
	 */
	public static BigInteger bigIntegerValue(byte[] byteArray, int offset, int size, int sign) {
		int currentPosition = offset+size-1;
		BigInteger result;
		int internalSign;
		if ((byteArray[currentPosition] & 0xf0) == 0xf0) {
			result = BigInteger.valueOf((byteArray[currentPosition]&0x0f));
			internalSign = -sign;
		} else {
			result = BigInteger.valueOf(intValue(byteArray[currentPosition]));
			internalSign = sign;
		}
		while (currentPosition>offset) {
			currentPosition--;
			result = result.multiply(BigInteger.valueOf(100));
            result = result.add(BigInteger.valueOf(intValue(byteArray[currentPosition])));
		}
		
		if(internalSign < 0) {
			result = result.negate();
		}
		
		return result;
	}
	
	// ************************************************************************************************
	// PRIVATE STATIC METHODS
	// ************************************************************************************************

	private static int intValue(byte b) {
		// Turns one byte into its two digits, with the high nibble as tens: 0x42 gives 42.
		return (b & 0x0F)+ 10*((b&0xF0)>>4); 
	}
}
