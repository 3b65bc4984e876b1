/*
 * Builds a DIN-style uid from an M-Bus secondary address: the device type byte is mapped to a
 * one-character type code, which is joined after a leading "I" with the manufacturer id, the text
 * of the version byte, the serial in hex and a fixed "000" suffix. The result is stored only
 * through setUid.
 */
package com.bridetra.metering.izar.module.readout.impl.identifier.concrete;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.readout.impl.identifier.AbstractIdentifier;
import com.bridetra.metering.izar.module.readout.impl.identifier.IdentifierType;

import java.util.Objects;

public final class DinIdentifier extends AbstractIdentifier {

    private static IdentifierType defaultType = IdentifierType.DIN;
    private final String typeCode;

    public DinIdentifier(SecondaryAddress secondaryAddress) {
        super(defaultType);
        // A null address throws NullPointerException here, after the super call that Java requires
        // first and before any field is read.
        Objects.requireNonNull(secondaryAddress);
        // deviceType is a signed byte, so only 0 to 127 can match a case; values 128 to 255 arrive
        // negative and take the default "-", as do unlisted values such as 16. typeCode is final,
        // so any new branch must assign it exactly once.
        switch (secondaryAddress.deviceType) {
            case 2:
                typeCode = "1";
                break;
            case 8:
                typeCode = "4";
                break;
            case 10:
            case 11:
                typeCode = "5";
                break;
            case 3:
                typeCode = "7";
                break;
            case 7:
            case 22:
                typeCode = "8";
                break;
            case 6:
            case 21:
            case 23:
                typeCode = "9";
                break;
            case 4:
            case 12:
            case 13:
                typeCode = "6";
                break;
            case 14:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
                typeCode = "E";
                break;
            case 0:
            case 1:
            case 5:
            case 9:
            case 15:
            case 20:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 32:
            case 33:
            case 37:
            case 40:
            case 41:
            case 42:
                typeCode = "F";
                break;
            default:
                typeCode = "-";
                break;
        }
        // Example: deviceType 22 gives code "8", so the uid reads "I8", then the manufacturer id,
        // the version text, the byte-reversed serial from SecondaryAddress in hex, and "000".
        setUid("I" + typeCode + secondaryAddress.manufacturer.manufacturerId + HexString.getHumanReadableString(new byte[] { secondaryAddress.version })
                + HexString.getString(secondaryAddress.serialNumber) + "000");
    }

}
