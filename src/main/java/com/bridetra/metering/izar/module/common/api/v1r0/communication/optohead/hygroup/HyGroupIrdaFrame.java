package com.bridetra.metering.izar.module.common.api.v1r0.communication.optohead.hygroup;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;

import org.apache.commons.lang3.ArrayUtils;

import java.security.InvalidParameterException;

/**
 * Checks a raw frame without throwing; callers must test isValid before trusting the other
 * getters.
 */
public final class HyGroupIrdaFrame {
	private byte	cField;
	private EnumTelegramType	telegramType;
	private boolean	valid;

	/**
	 * Create and check the telegram.
	 * @param frame
	 *            the telegram
	 */
	public HyGroupIrdaFrame(final byte[] frame) {
		try {
			final int frameLength = ArrayUtils.getLength(frame);
			// The length field must equal frameLength - 9, so 10 bytes is the smallest frame that
			// can pass. A null frame has length 0 and is rejected here.
			if (frameLength < 10) {
				throw new InvalidParameterException();
			}
			if ((((int)frame[0] & 0xFF) != 0x00) || (((int)frame[1] & 0xFF) != 0xBF)
					|| (((int)frame[frameLength - 1] & 0xFF) != 0xEF)) {
				throw new InvalidParameterException();
			}
			// The length is little-endian: bytes 0x05 0x01 give 0x0105 = 261.
			final int lengthLower = frame[2] & 0xFF;
			final int lengthUpper = (frame[3] & 0xFF) << 8;
			final int length = lengthLower + lengthUpper;

			final int lengthLower1 = frame[4] & 0xFF;
			final int lengthUpper1 = (frame[5] & 0xFF) << 8;
			final int length1 = lengthLower1 + lengthUpper1;

			// Both length copies must agree and match the size, e.g. a 12-byte frame needs 03 00
			// 03 00.
			if (length != length1 || (length != (frameLength - 9))) {
				throw new InvalidParameterException();
			}

			cField = frame[6];
			// Only C field 0x00 marks a setup telegram; every other value maps to HYGROUP_IRDA.
			switch ((int)cField & 0xFF) {
				// setup telegram
				case 0x00:
					this.telegramType = EnumTelegramType.HYGROUP_IRDA_SETUP;
					break;
				case 0x02:
					this.telegramType = EnumTelegramType.HYGROUP_IRDA;
					break;
				case 0x0A:
					this.telegramType = EnumTelegramType.HYGROUP_IRDA;
					break;
				default :
					this.telegramType = EnumTelegramType.HYGROUP_IRDA;
					break;
			}
			this.valid = true;
		} catch (final InvalidParameterException e) {
			// cField is assigned only after every check passes, so an invalid frame always reports
			// 0.
			this.telegramType = EnumTelegramType.HYGROUP_IRDA;
			this.valid = false;

		}
	}

	/**
	 * Get the boolean valid
	 * @return the boolean valid
	 */
	public final boolean isValid() {
		return this.valid;
	}

	/**
	 * Get the C Field of this telegram.
	 * @return the C Field of this telegram or 0x00 if not successfully extracted from the telegram
	 */
	public final byte getcField() {
		return this.cField;
	}

	/**
	 * Get the telegram type
	 * @return the telegram type
	 */
	public final EnumTelegramType getTelegramType() {
		return this.telegramType;
	}

}
