package com.bridetra.metering.izar.module.common.api.v1r0.bean;

/**
 * This interface describes a generic self-described number.
 * 
 */
public interface IDmNumber {

    /** @return the floating point value if present, null otherwise. */
    Double getValue();
    
	/** @return the double precision 64-bit IEEE 754 floating point value */
    double doubleValue();
    
	/** @return the single precision 32-bit IEEE 754 floating point value. */
    float floatValue();
    
	/** @return the 32-bit signed value. */
    int intValue();
    
	/** @return the 64-bit signed 2's complement value */
    long longValue();
    
    /** @return the minimum numbers of digits */
    int getMinDigits();
    
    /** @return the amount of valid (significant) digits */
    int getValidDigits();
	
	/** @return a string representation of the value of this IDmNumber */
    @Override
    String toString();
}
