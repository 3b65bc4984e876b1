/*
 * Builds the M-Bus uid for a secondary address: "U", then the manufacturer id, the version text,
 * the device type text, the serial in hex and "000", in that order. The address and its serial hex
 * are kept in fields, and getAddress returns that same address object rather than a copy.
 */
package com.bridetra.metering.izar.module.readout.impl.identifier.concrete;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.readout.impl.identifier.AbstractIdentifier;
import com.bridetra.metering.izar.module.readout.impl.identifier.IdentifierType;

import java.util.Objects;

public final class MBusIdentifier extends AbstractIdentifier {

    private static IdentifierType defaultType = IdentifierType.MBUS;
    private SecondaryAddress address;
    private String addressHex;

    public MBusIdentifier(SecondaryAddress secondaryAddress) {
        super(defaultType);
        // A null address fails with this message before any field is set.
        Objects.requireNonNull(secondaryAddress, "The M-Bus secondary address must not be null.");
        address = secondaryAddress;
        addressHex = HexString.getString(address.serialNumber);
        setUid("U" + address.manufacturer.manufacturerId + HexString.getHumanReadableString(new byte[] { address.version })
                + HexString.getHumanReadableString(new byte[] { address.deviceType }) + addressHex + "000");
        new DinIdentifier(secondaryAddress);
    }

    public final SecondaryAddress getAddress() {
        return address;
    }
}
