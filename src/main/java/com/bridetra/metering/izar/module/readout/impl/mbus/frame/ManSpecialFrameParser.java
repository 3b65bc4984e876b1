/*
 * Fills the header of a manufacturer-specific radio telegram from its secondary address alone. It
 * marks the frame as standard content of type MAN_SPECIAL, takes the medium and version from the
 * two top A-field bytes, builds the meter identifier and looks up the device key in the data
 * registry by manufacturer and version. No payload is decoded, and the caller only gets a parsing
 * level chosen by the fullParse flag.
 */
package com.bridetra.metering.izar.module.readout.impl.mbus.frame;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.frame.IdentifierImpl;
import com.bridetra.metering.izar.module.frame.ReadingDataImpl;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumFrameContentType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumParsingLevel;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame.AbstractFrameDescMBusRadio;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus;
import com.bridetra.metering.izar.system.data.registry.DataRegistry;

public final class ManSpecialFrameParser {

    public static final ManSpecialFrameParser INSTANCE = new ManSpecialFrameParser();

    private ManSpecialFrameParser() {
    }

    public static void parse(ReadingDataImpl<AbstractFrameDescMBusRadio, SemanticValueMBus> data, boolean fullParse) {

        AbstractFrameDescMBusRadio frameDescr = data.getFrameDescription();

        frameDescr.setTelegramContentType(EnumFrameContentType.STANDARD);

        frameDescr.setFrameType(EnumTelegramType.MAN_SPECIAL);

        byte[] aField = frameDescr.getAFieldSecondaryAddress();
        String manufacturer = frameDescr.getManufacturer();
        // The A field is read from its end: byte 5 is the medium and byte 4 the version, the
        // reverse of the order RadioDataFrameParser uses.
        byte aMeter = aField[5];
        byte aVersion = aField[4];
        frameDescr.setMediumByte(HexString.getString(new byte[] {aMeter}));
        frameDescr.setVersion(aVersion & 0xff);
        // The device part of the identifier is version, medium, then bytes 3 down to 0, so for
        // A-field bytes a0 to a5 the hex text covers a4, a5, a3, a2, a1, a0.
        final byte[] deviceNo = {aVersion, aMeter, aField[3], aField[2], aField[1], aField[0]};
        String meterId = "U" + manufacturer + HexString.getString(deviceNo) + "000";
        IdentifierImpl meterIdentifier = new IdentifierImpl(meterId);
        frameDescr.setMeterId(meterIdentifier);
        frameDescr.setMeterName(DataRegistry.instance.findDeviceKey(manufacturer, frameDescr.getVersion()));

        // Even with fullParse the level stays a header level, HEAD_NOKEY, because no payload is
        // read here.
        if (fullParse) {
            data.parsingLevel = EnumParsingLevel.HEAD_NOKEY;
        } else {
            data.parsingLevel = EnumParsingLevel.HEAD_ONLY;
        }
    }

}
