package com.bridetra.metering.izar.module.readout.api.v1r0.bean.common;

/**
 * EnumEncryptionStatus = indicates if payload is encrypted or not
 *
 */
public enum EnumEncryptionStatus
{
	NOT_ENCRYPTED, PARTIAL_ENCRYPTED, ENCRYPTED
}
