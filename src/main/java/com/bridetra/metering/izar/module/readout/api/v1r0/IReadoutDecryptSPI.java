/*
 * Declares the decryption operations a readout provider must supply: LFSR decryption with a key as
 * bytes or as a string, a variant that returns a list of results, and AES-128 CBC decryption with
 * a raw key, a hex key, or a key derived from a master key. IzarReadoutService looks up an
 * implementation.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractConfigField;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.Afl;

import java.util.List;

public interface IReadoutDecryptSPI {


	//*******************************
	// ENUM
	//*******************************
	enum EnumLsfrCheckMethod{
		/**
		 * Selects how an LFSR result is checked; it is passed together with checkValue.
		 */
		CHECKSUM_AND_0XEF, HEADER_1_BYTE
	}

	//*******************************
	// DECRYPT
	//*******************************
	byte[] decryptLsfr(byte[] lsfrIn, byte[] key, long header1, long header2, long header3, EnumLsfrCheckMethod checkMethod, int checkValue);

	List<byte[]> decryptLsfrAll(byte[] lsfrIn, String key, long header1, long header2, long header3, EnumLsfrCheckMethod checkMethod, int checkValue);

	byte[] decryptLsfr(byte[] lsfrIn, String key, long header1, long header2, long header3, EnumLsfrCheckMethod checkMethod, int checkValue);

	byte[] decryptAes128CBC(byte[] in, int blocks, byte[] key, byte[] ivValue);

	byte[] decryptAes128CBC(byte[] in, int blocks, String hexKey, byte[] ivValue);

	byte[] decryptAes128CBC_KDF(byte[] in, int blocks, String masterKey, byte[] iv, byte[] testData, AbstractConfigField configField, Afl afl, byte[] shortAuthentication);
}
