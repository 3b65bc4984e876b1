/*
 * Decodes the encryption settings held in an M-Bus configuration field: the constructor reads the
 * mode nibble from the byte after the given offset and fills mode, size, block count and key
 * derivation value, and the getters only return those stored values. Nothing is recomputed after
 * construction.
 */
package com.bridetra.metering.izar.module.frame;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionMode;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumFrameContentType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractConfigField;

/**
 * Set of encryption characteristics related to C-Field of the M-Bus Common Application Layer (CAL).
 */
public final class EncryptionConfigField extends AbstractConfigField {

    /** applied encryption mode. */
    private EnumEncryptionMode encryptionMode = EnumEncryptionMode.UNKNOWN;

    /** applied encryption block count if available. */
    private Integer blockCount;

    /** applied encryption KDF. */
    private Integer kdf;

    /** size of the configuration field. */
    private int size;

    /**
     * Extract encryption mode related parameter.
     *
     * @param controlField data containing the configuration field
     * @param cFieldOffset offset of the configuration field within {@code controlField}
     */
    public EncryptionConfigField(final byte[] controlField, final int cFieldOffset) {
        // When the array ends at or before cFieldOffset + 1, no byte is read and the field stays
        // mode UNKNOWN, size 0, with null block count and kdf.
        if (controlField.length > cFieldOffset + 1) {
            // The mode comes from the low nibble of the second byte; e.g. bytes {0x30, 0x05} at
            // offset 0 give 0x05, so AES_CBC_IV, size 2 and block count 3 from the first byte's
            // high nibble.
            switch (controlField[cFieldOffset + 1] & 0x000f) {
            // No encryption
            case (0x00):
                this.size = 2;
                this.encryptionMode = EnumEncryptionMode.NONE;
                EnumFrameContentType.ofValue((controlField[cFieldOffset] & 0x000c) >> 2);
                Integer.valueOf((controlField[cFieldOffset] & 0x0001) >> 0);
                // Unlike the DES and unknown cases, which leave it null, this sets the block count
                // to 0.
                this.blockCount = 0;
                break;

            // DES
            case (0x02):
                this.size = 2;
                this.encryptionMode = EnumEncryptionMode.DES_CBC;
                break;
            case (0x03):
                this.size = 2;
                this.encryptionMode = EnumEncryptionMode.DES_CBC_IV;
                break;

            // AES
            case (0x05):
                this.size = 2;
                this.encryptionMode = EnumEncryptionMode.AES_CBC_IV;
                EnumFrameContentType.ofValue((controlField[cFieldOffset] & 0x000c) >> 2);
                this.blockCount = ((controlField[cFieldOffset] & 0x00f0) >> 4);
                Integer.valueOf((controlField[cFieldOffset] & 0x0001) >> 0);
                break;
            case (0x07):
                this.size = 3;
                this.encryptionMode = EnumEncryptionMode.AES_CBC_KDF;
                EnumFrameContentType.ofValue((controlField[cFieldOffset + 1] & 0x00c0) >> 6);

                this.blockCount = ((controlField[cFieldOffset] & 0x00f0) >> 4);

                // The third byte is optional: if it is missing, size is still 3 but kdf stays
                // null; otherwise bits 4-5 give kdf, e.g. 0x20 yields 2.
                if (controlField.length > cFieldOffset + 2) {
                    this.kdf = ((controlField[cFieldOffset + 2] & 0x0030) >> 4);
                }

                break;

            default:
                // Size is left at 0 here, so callers see a zero-length field for unrecognised
                // modes.
                this.encryptionMode = EnumEncryptionMode.UNKNOWN;
                break;
            }
        }
    }

    @Override
    public EnumEncryptionMode getEncryptionMode() {
        return this.encryptionMode;
    }

    @Override
    public Integer getKdf() {
        return this.kdf;
    }

    @Override
    public Integer getEncryptionBlockCount() {
        return this.blockCount;
    }

    @Override
    public Integer getSize() {
        return this.size;
    }
}
