package com.bridetra.metering.izar.module.frame;

/**
 * Decoding of M-Bus frame Control Field to frame types.
 *
 */
public final class FrameControlCodes {
    /** 0x00 / 0x08 => frame type 1. */
    private static int TYPE_1 = 1;
    /** 0x01-0x04 / 0x06-0x07 => frame type 2. */
    public static final int TYPE_2 = 2;
    /** 0x05 => frame type 3. */
    private static int TYPE_3 = 3;
    /** 0x09-0x0c / 0x0e => frame type 4. */
    public static final int TYPE_4 = 4;
    /** 0x0d => frame type 5. */
    private static int TYPE_5 = 5;
    /** frame type 6. */
    private static int TYPE_6 = 6;

    /** private constructor. */
    private FrameControlCodes() {
    }

    /**
     * Translate a frame control field to the related frame type.<br/>
     * The B_BYTE mask byte is extracted by masking out the bits that are not type relevant (bit 0x00f0).
     *
     * @param cField C-Field
     * @return identified frame type, {@code 0} if not mapped
     */
    public static int toFrameType(int cField) {
        // Only the low nibble counts, so 0x35 and 0x05 both give type 3.
        final int B_BYTE = (cField & 0x000f);

        switch (B_BYTE) {
            case (0x00):
            case (0x08):
                return TYPE_1;
            case (0x01):
            case (0x02):
            case (0x03):
            case (0x04):
            case (0x06):
            case (0x07):
                return TYPE_2;
            case (0x05):
                return TYPE_3;
            case (0x09):
            case (0x0a):
            case (0x0b):
            case (0x0c):
            case (0x0e):
                return TYPE_4;
            case (0x0d):
                return TYPE_5;
            // Only 0x0f reaches here, since the nibble ranges from 0x00 to 0x0f. 0 marks it as
            // unmapped.
            default:
                return 0;
        }
    }

}
