package com.bridetra.metering.izar.module.readout.api.v1r0;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractConfigField;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.Afl;

import java.util.List;

public interface IReadoutDecryptSPI {


	//*******************************
	// ENUM
	//*******************************
	enum EnumLsfrCheckMethod{
		CHECKSUM_AND_0XEF, HEADER_1_BYTE
	}

	//*******************************
	// DECRYPT
	//*******************************
	byte[] decryptLsfr(byte[] lsfrIn, byte[] key, long seed, long lwiSeed, long lwiSeedLength, EnumLsfrCheckMethod checkMethod, int runs);

	List<byte[]> decryptLsfrAll(byte[] lsfrIn, String key, long seed, long lwiSeed, long lwiSeedLength, EnumLsfrCheckMethod checkMethod, int runs);

	byte[] decryptLsfr(byte[] lsfrIn, String key, long seed, long lwiSeed, long lwiSeedLength, EnumLsfrCheckMethod checkMethod, int runs);

	byte[] decryptAes128CBC(byte[] in, int offset, byte[] key, byte[] ivValue);

	byte[] decryptAes128CBC(byte[] in, int offset, String hexKey, byte[] ivValue);

	byte[] decryptAes128CBC_KDF(byte[] in, int offset, String masterKey, byte[] encSalt, byte[] kdfSalt, AbstractConfigField configField, Afl afl, byte[] iv);
}
