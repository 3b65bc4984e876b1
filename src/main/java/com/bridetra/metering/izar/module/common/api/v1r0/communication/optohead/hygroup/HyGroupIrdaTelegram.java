/*
 * Builds a telegram from a received buffer: the base class takes byte 0 as the C field and the
 * rest as data.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.hygroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HyGroupIrdaTelegram extends AbstractHygroupIrdaTelegram {
	private	static final Logger	LOG	= LoggerFactory.getLogger(HyGroupIrdaTelegram.class);

	public HyGroupIrdaTelegram(byte[] telegrambuffer) {
		super(telegrambuffer);
		switch (getCField()) {
			case CFIELD_SENDDATA_SEC:
				break;
			case CFIELD_SENDDATA_PRIM:
				break;
			case CFIELD_RESET:
				break;
			// Other C fields are only logged; the telegram is still built and nothing is thrown.
			default: // Wrong c field detected, expected / received
				LOG.error("Wrong c field detected, expected {}, received {}", //$NON-NLS-1$
										Integer.toHexString(CFIELD_RESET) + ',' + Integer.toHexString(CFIELD_SENDDATA_PRIM) + ',' + Integer.toHexString(CFIELD_SENDDATA_SEC),
										Integer.toString(getCField()));
					break;
		}
	}
}
