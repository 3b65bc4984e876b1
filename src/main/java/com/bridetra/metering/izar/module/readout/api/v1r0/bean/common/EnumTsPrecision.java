package com.bridetra.metering.izar.module.readout.api.v1r0.bean.common;

/**
 * EnumTsPrecision Defines the precision of the used timestamp
 *
 */
public enum EnumTsPrecision
{
	DATE, DATE_TIME
}
