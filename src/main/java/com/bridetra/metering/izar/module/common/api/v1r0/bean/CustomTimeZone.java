package com.bridetra.metering.izar.module.common.api.v1r0.bean;

import java.util.TimeZone;

/**
 * Time zone constants.
 */
public final class CustomTimeZone {

	/** GMT timezone reference */
	public static final TimeZone GMT = TimeZone.getTimeZone("GMT");
}
