package com.bridetra.metering.izar.module.frame;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionMode;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractConfigField;

/**
 * Telegram fix encryption configuration field.
 */
public final class FixedEncryptionConfigField extends AbstractConfigField {

    /** applied encryption mode. */
    private final EnumEncryptionMode encryptionMode;

    /**
     * Create with a fixed encryption mode.
     *
     * @param encryptionMode encryption mechanism for telegrams
     */
    public FixedEncryptionConfigField(EnumEncryptionMode encryptionMode) {
        // For frames whose mode is known without parsing. Size is always 2, and block count and
        // KDF are always null.
        this.encryptionMode = encryptionMode;
    }

    @Override
    public EnumEncryptionMode getEncryptionMode() {
        return encryptionMode;
    }

    @Override
    public Integer getKdf() {
        return null;
    }

    @Override
    public Integer getEncryptionBlockCount() {
        return null;
    }

    @Override
    public Integer getSize() {
        return 2;
    }

}
