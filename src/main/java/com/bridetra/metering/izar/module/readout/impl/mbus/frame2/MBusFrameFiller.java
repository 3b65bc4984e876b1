/*
 * Builds a meter identifier for an M-Bus frame descriptor from its manufacturer field and the
 * six-byte secondary address, and maps byte values to header categories through a 256-entry table.
 * populateFrameDesc decodes the manufacturer code and chooses one of two identifier kinds. For the
 * ordinary kind it also fills in the medium, version, device number and meter name. Any identifier
 * already on the descriptor becomes the parent of the new one, so repeated calls build a chain.
 * lookup only reads the static table and shares no other state.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.frame2;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.AbstractIdentifiable;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBus;
import com.bridetra.metering.izar.module.readout.impl.identifier.AbstractIdentifier;
import com.bridetra.metering.izar.module.readout.impl.identifier.concrete.ManufacturerSpecificIdentifier;
import com.bridetra.metering.izar.module.readout.impl.identifier.concrete.MBusIdentifier;
import com.bridetra.metering.izar.module.readout.impl.identifier.concrete.SecondaryAddress;
import com.bridetra.metering.izar.system.data.registry.DataRegistry;

/**
 * MBus frame filler.
 */
public final class MBusFrameFiller {

    /** Lookup table holding a category (A, B, C) per byte value. */
    private static final int[] lookupTable = {Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A,
            Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A,
            Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A,
            Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A,
            Category.A, Category.A, Category.A, Category.A, Category.C, Category.A, Category.C, Category.A, Category.A, Category.A, Category.A, Category.B, Category.C, Category.A, Category.A, Category.A, Category.C, Category.C, Category.B, Category.A, Category.A,
            Category.C, Category.B, Category.A, Category.B, Category.C, Category.A, Category.B, Category.C, Category.C, Category.C, Category.B, Category.C, Category.A, Category.A, Category.C, Category.C, Category.B, Category.C, Category.A, Category.A, Category.A,
            Category.A, Category.B, Category.B, Category.C, Category.B, Category.C, Category.B, Category.C, Category.A, Category.A, Category.A, Category.C, Category.C, Category.A, Category.A, Category.A, Category.A, Category.B, Category.C, Category.A, Category.A,
            Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.B, Category.C, Category.A, Category.A, Category.A,
            Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A,
            Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.C, Category.C, Category.B, Category.C, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A,
            Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A,
            Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A,
            Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A, Category.A};

    /**
     * Fills the meterId in the corresponding frame descriptor.
     *
     * @param frameDescription frame descriptor to fill
     */
    public static void populateFrameDesc(final AbstractFrameDescMBus frameDescription) {
        // The M-field needs at least two bytes and the secondary address at least six. Shorter
        // arrays throw ArrayIndexOutOfBoundsException before anything is written to the
        // descriptor.
        final byte[] manufacturerId = frameDescription.getMField();
        final byte[] aFieldSecondaryAddress = frameDescription.getAFieldSecondaryAddress();
        // Bytes 0 to 3 of the secondary address are copied as the device serial number.
        final byte[] deviceSerialASCII = new byte[]{
                aFieldSecondaryAddress[0], aFieldSecondaryAddress[1],
                aFieldSecondaryAddress[2], aFieldSecondaryAddress[3]};
        // Device type sits at byte 5 and version at byte 4, so the order here is the reverse of
        // their position in the array.
        final byte deviceType = aFieldSecondaryAddress[5];
        final byte version = aFieldSecondaryAddress[4];
        final AbstractIdentifier meterIdNew;
        // The two bytes are read little-endian, with byte 1 as the high byte. Masking with 0xFF
        // stops a negative byte from sign-extending. For example, {0x34, 0x12} gives 0x1234.
        final int manufacturerIdAsShort = (((int) manufacturerId[1]&0xFF) << 8) + (((int) manufacturerId[0]&0xFF));
        // The address counts as manufacturer-specific when the top bit is set, unless the value is
        // exactly 0xFFFF. For example, 0x8001 is true, while 0xFFFF and 0x1234 are false.
        boolean isManufacturerSpecificAddress = manufacturerIdAsShort != 0xFFFF && (manufacturerIdAsShort & 0x8000) != 0x0000;
        if (isManufacturerSpecificAddress) {
            // This branch passes the whole address to the identifier and leaves medium, version,
            // device number and meter name unset.
            meterIdNew = new ManufacturerSpecificIdentifier(manufacturerId, aFieldSecondaryAddress);
        } else {
            final SecondaryAddress secondaryAddress = new SecondaryAddress(manufacturerId, deviceSerialASCII, deviceType, version);

            // The device type is stored as the hex text of that single byte.
            frameDescription.setMediumByte(HexString.getString(new byte[]{secondaryAddress.deviceType}));
            // Masking turns a version of 0x80 or above into 128..255 instead of a negative int.
            frameDescription.setVersion(secondaryAddress.version & 0xFF);
            frameDescription.setMeterDeviceNumber(HexString.getString(secondaryAddress.serialNumber));
            meterIdNew = new MBusIdentifier(secondaryAddress);
            // The meter name comes from the shared DataRegistry, keyed by manufacturer id and
            // version, so the registry instance must be ready before this call.
            frameDescription.setMeterName(DataRegistry.instance.findDeviceKey(secondaryAddress.manufacturer.manufacturerId, secondaryAddress.version));
        }

        // In case we already have a meterId, it becomes the parent of the new meterId.
        final AbstractIdentifiable origMeterId = frameDescription.getMeterId();
        // The previous identifier is linked as the parent rather than discarded. On the first call
        // nothing is linked.
        if (origMeterId != null) {
            meterIdNew.parent = origMeterId;
        }

        // The descriptor is set last, so it only ever holds the new identifier once its parent
        // link is in place.
        frameDescription.setMeterId(meterIdNew);
    }

    /**
     * Looks up the category (A, B, C) for a given byte value.
     *
     * @param value byte to look for
     * @return category (A, B, C)
     */
    public static int lookup(final int value) {
        // The table has exactly 256 entries, so value must be between 0 and 255. A signed byte
        // must be masked with 0xFF first, otherwise negative or larger values throw
        // ArrayIndexOutOfBoundsException.
        return lookupTable[value];
    }

    /** Categories of the CI field: A without, B with the short, C with the long transport layer header. */
    private static final class Category {
        /**
         * These distinct values 1 to 3 are the only results lookup can return.
         */
        static final int A = 1;
        static final int B = 2;
        static final int C = 3;
    }
}
