package com.bridetra.metering.izar.module.common.api.v1r0.communication;

import java.util.zip.CRC32;

/**
 * Utility class for different checksum calculations. 
 * 
 */
public final class Checksum {

	/**
	 * Instantiates a new checksum.
	 */
	private Checksum(){
	}

	/**
	 * Gets the CRC32 checksum for a byte array.
	 * Uses java.util.zip.CRC32 class
	 * calculate CRC32 values using polynomial 0x04C11DB7L 
	 * @param bytes
	 * 			The bytes out of a byte[].
	 * @param start
	 * 			The start.
	 * @param stopp
	 * 			The stopp.
	 * @return LSB first.
	 */
	public static byte[] getCrc32_04C11DB7(byte[] bytes, int start, int stopp) {
	    // start is inclusive and stopp exclusive. Neither is clamped, so both must lie within
	    // bytes or the array access throws.
	    CRC32 crc32 = new CRC32();

	    for (int i = start; i < stopp; i++) {
	    	crc32.update(bytes[i]);
	    }

	    final long crcValue = crc32.getValue();

	    byte[] checksum = new byte[4];

	    // The value is split least significant byte first, so 0x12345678 becomes 78 56 34 12.
	    checksum[0] = (byte) (crcValue & 0xff);
	    checksum[1] = (byte) (crcValue >> 8 & 0xff);
	    checksum[2] = (byte) (crcValue >> 16 & 0xff);
	    checksum[3] = (byte) (crcValue >> 24 & 0xff);

	    return checksum;
	}

	/**
	 * Gets the Crc3d65 checksum.
	 * 
	 * @param data
	 * 			The data out of a byte[].
	 * @param start
	 * 			The start.
	 * @param stopp
	 * 			The stopp.
	 * @return byte[] Integer MSB first.
	 */
	public static byte[] getCrc3D65(final byte[] data, final int start, final int stopp) {
		int crc = 0, pos, dataByte;

		// Null input yields null rather than an exception, and callers must check for it.
		if(data == null){
			return null;
		}

		// A negative start is raised to 0 and a stopp past the end is cut to data.length, so
		// out-of-range bounds never throw here.
		int dataStart = start;
		if(start < 0){
			dataStart = 0;
		}

		int dataStop = stopp;
		if(stopp > data.length){
			dataStop = data.length;
		}

		// An inverted range returns null, while an empty range (start equal to stop) still
		// produces a checksum.
		if(dataStart>dataStop) {
			return null;
		}

		//Add data Integer and 2 zeros
		int[] paddedData = new int[dataStop + 2 - dataStart];

		for (pos = 0; pos < dataStop-dataStart; pos++) {
			paddedData[pos] = data[pos + dataStart] & 0xff;
		}
		// The two trailing zero bytes push the last 16 data bits through the register, so the
		// result is the remainder of the augmented message.
		paddedData[pos] = 0;
		paddedData[pos + 1] = 0;
		//End add Integer

		if(pos+1 < paddedData.length ) {
			for (pos = 0; pos < paddedData.length; pos++) {
				dataByte = paddedData[pos];
				for (int i = 0; i < 8; i++) {
					int bit15 = 0;
					// Bit 15 is read before the shift pushes it out. Bits above 15 are never
					// masked off, but they never feed back, and only the low 16 bits reach the
					// result.
					if ((crc & 0x8000) != 0) {
						bit15 = 1;
					}
					crc = (crc << 1) + (((dataByte & 0x80) >> 7));
					dataByte <<= 1;
					if (bit15 == 1) {
						crc ^= 0x3D65;
					}
				}
			}
			// The remainder is inverted before output.
			crc ^= 0xffff;
		}
		
		// High byte first, unlike the other multi-byte checksums in this class.
		return new byte[]{(byte)(crc >> 8), (byte) crc};
	}

	/**
	 * Gets the CRC hygroup IRDA.
	 * 
	 * @param data
	 * 			The data out of a byte[].
	 * @param start
	 * 			The start.
	 * @param stopp
	 * 			The stopp.
	 * @return LSB first.
	 */
	public static byte[] getCrcHygroupIrda(final byte[] data, final int start, final int stopp){
		byte b;
        int i;
        // The register starts at 0xFFFF, and the result is inverted at the end.
        int crc = 0xFFFF;

    	if(data == null){
    		return null;
    	}

    	int dataStart = start;
		if(start < 0){
			dataStart = 0;
		}

        // stopp is exclusive and also capped by data.length, so an oversized stopp just ends at
        // the last byte.
        for (i = dataStart; (i < stopp) && (i < data.length); i++){
            b = data[i];
            b = (byte) (b ^ (byte) crc);
            b = (byte)(b ^ (byte)(b<<4));
            // masks keep the shifted byte unsigned
            crc = ((((crc >> 8) & 0xFF) ^ (((int) b << 8) & 0xFFFF) ^ (((int) b << 3) & 0x7FF) ^ (((int) b >> 4) & 0xF)) & 0xFFFF);
        }

        crc = (crc ^ 0xFFFF) & 0xFFFF;
        // Low byte first.
        return new byte[]{(byte)(crc), (byte)(crc >> 8)};
	}

	/**
	 * Gets the one byte check sum.
	 * 
	 * @param data
	 * 			The data out of a byte[].
	 * @param start
	 * 			The start.
	 * @param stopp
	 * 			The stopp.
	 * @return checksum
	 */
	public static byte getOneByteCheckSum(final byte[] data, final int start, final int stopp) {
		int sum = 0;
		// Unlike the other methods here, null input throws instead of returning null.
		if (data == null) {
			throw new NullPointerException();
		}

		int dataStart = start;
		if(start < 0){
			dataStart = 0;
		}

		// stopp is not clamped and must not exceed data.length.
		for (int i = dataStart; i < stopp; i++) {
			sum += data[i] & 0xff;
		}
		// Only the low byte of the sum is kept: bytes 0xFF and 0x02 sum to 257 and give 0x01.
		return (byte) (sum % 256);
	}
	
    /**
     * Gets the two byte checksum LSBF.
     * 
     * @param data
     * 			The data out of a byte[].
     * @param start
     * 			The start.
     * @param stopp
     * 			The stopp.
     * @return LSBF.
     */
    public static byte[] getTwoByteCheckSumLSBF(final byte[] data, final int start, final int stopp) {
        int sum = 0;
        if (data == null) {
            return null;
        }

        int dataStart = start;
        if(start < 0){
            dataStart = 0;
        }

        // stopp is not clamped and must not exceed data.length.
        for (int i = dataStart; i < stopp; i++) {
            sum += data[i] & 0xff;
        }
        
        // Low byte then high byte of the sum. A sum of 300 gives {0x2C, 0x01}, and any sum above
        // 65535 loses its upper bits.
        return new byte[]{(byte)((sum) % 256), (byte)(((sum) / 256) % 256)};
    }

}
