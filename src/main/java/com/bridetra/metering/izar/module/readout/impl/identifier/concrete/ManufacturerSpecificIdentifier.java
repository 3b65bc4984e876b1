/*
 * Builds a manufacturer-specific uid from raw manufacturer and serial bytes: "V", the
 * ManufacturerId's id text, the serial in hex and "000". Unlike SecondaryAddress, the serial bytes
 * are not reversed, and the caller's array is kept by reference, so later changes to it alter
 * serialBytes but not the uid already built.
 */
package com.bridetra.metering.izar.module.readout.impl.identifier.concrete;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.sappel.support.ManufacturerId;
import com.bridetra.metering.izar.module.readout.impl.identifier.AbstractIdentifier;
import com.bridetra.metering.izar.module.readout.impl.identifier.IdentifierType;

public final class ManufacturerSpecificIdentifier extends AbstractIdentifier {

    private static IdentifierType defaultType = IdentifierType.MBUS_MANUFACTURER_SPECIFIC;
    private ManufacturerId address;
    private byte[] serialBytes;

    public ManufacturerSpecificIdentifier(byte[] manufacturer, byte[] serialNumber) {
        super(defaultType);
        this.address = new ManufacturerId(manufacturer);
        this.serialBytes = serialNumber;
        setUid("V" + address.manufacturerId + HexString.getString(serialBytes) + "000");
    }
}
