package com.bridetra.metering.izar.module.frame;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;

/**
 * Specification of a M-Bus telegram value with an additional index.
 */
public final class SemanticValueIndexed extends SemanticValueMBus {

    /** additional index of this value. */
    public int index;

    /** data field coding type of the record ({@link FrameControlCodes#toFrameType(int)} of its DIF). */
    public int ip;

    /**
     * M-Bus telegram data field element.
     *
     * @param description mapping description information
     * @param functionField data function field specification
     * @param offset offset in byte within data section
     * @param bitDebug value of this field
     * @param index additional index of this value
     * @param unitDescription unit description
     */
    public SemanticValueIndexed(final EnumDescription description, final EnumFunctionField functionField,
            final int offset, final int bitDebug, final int index, final EnumDescriptionExt... unitDescription) {
        super(description, functionField, offset, bitDebug, unitDescription);
        // ip is not set here and stays 0 until a caller assigns it. 0 is also what toFrameType
        // returns for unmapped codes.
        this.index = index;
    }
}
