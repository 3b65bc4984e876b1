/*
 * Parses a copied AFL byte block. Flag bits in byte 1 say which optional parts follow two leading
 * bytes, and offsets are derived from them in a fixed order: MCL, then KI, then MCR, then the MAC.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame;

import org.apache.commons.lang3.ArrayUtils;

public class Afl {

    private final static int MASK2 = 0x02;
    private final static int MASK3 = 0x04;
    private final static int MASK4 = 0x08;
    private final static int MASK6 = 0x20;

    private final static int MASK1TO4 = 0x0F;

    private final static int LEN = 4;

    private final int startIndex;
    private final byte[] data;

    public Afl(int startIndex, byte[] data) {
        this.startIndex = startIndex;
        this.data = data == null ? null : data.clone();
    }

    /**
     * Each presence check reads byte 1 and returns false for null data or data shorter than two
     * bytes: 0x08 marks MCR, 0x20 MCL and 0x02 KI.
     */
    private boolean hasMcr() {
        if (ArrayUtils.getLength(data) > 1 && (data[1] & MASK4) != 0) {
            return true;
        }
        return false;
    }

    private boolean hasMcl() {
        if (ArrayUtils.getLength(data) > 1 && (data[1] & MASK6) != 0) {
            return true;
        }
        return false;
    }

    private boolean hasKi() {
        if (ArrayUtils.getLength(data) > 1 && (data[1] & MASK2) != 0) {
            return true;
        }
        return false;
    }

    private byte[] getMcr() {
        if (hasMcr()) {
            // Skips the optional parts that come before MCR. With MCL and KI both present, the
            // offset is 2 + 1 + 2 = 5, so MCR occupies bytes 5 to 8.
            int offset = 2 + (hasMcl() ? 1 : 0) + (hasKi() ? 2 : 0);
            return new byte[] { data[offset], data[offset + 1], data[offset + 2], data[offset + 3] };
        }

        return new byte[0];
    }

    public int getMcrInt() {
        byte[] mcr = getMcr();

        if (mcr.length > 0) {
            // Little-endian assembly: bytes {0x01, 0x02, 0x00, 0x00} give 0x0201 = 513. Without
            // MCR the result is 0.
            return ((mcr[0] & 0xFF)) | ((mcr[1] & 0xFF) << 8) | ((mcr[2] & 0xFF) << 16) | ((mcr[3] & 0xFF) << 24);
        }

        return 0;
    }

    public int getMacLen() {
        // Needs both the MCL flag and bit 0x04 of byte 1. The MCL byte at index 2 then selects the
        // table entry, so a low nibble of 5 gives 8.
        if (hasMcl() && (data[1] & MASK3) != 0) {
            // MAC length, indexed by the low four bits of the MCL byte; -1 marks unsupported values
            final int[] macLenOutput = new int[] { 0, -1, -1, 2, 4, 8, 12, 16, 12, -1, -1, -1, -1, -1, -1, -1 };
            return macLenOutput[data[2] & MASK1TO4];

        } else {
            return -1;
        }
    }

    public int getMacStart() {
        return 2 + (hasMcl() ? 1 : 0) + (hasKi() ? 2 : 0) + (hasMcr() ? 4 : 0);
    }

    public byte[] getMac() {
        int macLen = getMacLen();
        // Both -1 and a table value of 0 produce an empty array rather than a copy.
        if (macLen > 0) {
            byte[] macData = new byte[macLen];
            System.arraycopy(data, getMacStart(), macData, 0, macLen);

            return macData;
        } else {
            return new byte[0];
        }
    }

    public byte[] getData() {
        if (data == null) {
            return null;
        } else {
            return data.clone();
        }
    }

    public int getStartIndex() {
        return startIndex;
    }

}
