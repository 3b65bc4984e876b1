package com.bridetra.metering.izar.module.readout.api.v1r0.bean.common;

/**
 * EnumEncryptionMode mode how content is encrypted
 *
 */
public enum EnumEncryptionMode
{
	NONE, LFSR, DES_CBC, DES_CBC_IV, AES_CBC_IV, AES_CBC_KDF, UNKNOWN
}
