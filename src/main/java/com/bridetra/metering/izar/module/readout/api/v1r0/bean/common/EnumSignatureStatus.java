package com.bridetra.metering.izar.module.readout.api.v1r0.bean.common;

/**
 * EnumSignatureStatus - Indicates if content is signed or not and if signature can be trusted
 *
 */
public enum EnumSignatureStatus
{
	NOT_SIGNED, SIGNED_NO_TRUST, SIGNED_BROKEN, SIGNED_TRUSTED
}
