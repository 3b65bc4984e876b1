package com.bridetra.metering.izar.module.readout.api.v1r0.bean.common;

/**
 * EnumDataType
 * Defines the kind of value which is hold
 *
 */
public enum EnumDataType
{
	/** string with an unit */
	QUANTITY,
	/** just a string */
	STRING,
	/** just a number */
	NUMBER,
	/** kind of a date */
	DATE,
	/** no value is contained */
	NONE
}
