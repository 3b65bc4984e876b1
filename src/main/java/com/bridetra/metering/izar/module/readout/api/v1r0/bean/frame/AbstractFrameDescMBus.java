/*
 * Extends the common frame description with M-Bus header data: device number and address strings,
 * medium, version, manufacturer, error flag bytes, the raw L, C, M, A and CI fields, the ELL and
 * AFL byte blocks and a configuration field. Byte-array fields are cloned both on set and on get,
 * so callers never share the stored arrays. The AFL bytes and their start position are wrapped on
 * demand in an Afl object that parses them. The encryption mode is read from the configuration
 * field, and toString appends all of this to the base description.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame;

import com.bridetra.metering.izar.module.common.api.v1r0.hexstring.HexString;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionMode;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumErrorFlag;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumFrameContentType;

import org.apache.commons.lang3.StringUtils;

import java.util.Set;

public abstract class AbstractFrameDescMBus extends AbstractFrameDesc {

    /**
     * Printed by toString only when non-empty, as is the SPDE address below.
     */
    private String meterDeviceNumber;

    private String meterDeviceSpdeAddr;

    private String meterDinAddr;

    private boolean meterDeviceSpdeAddrValid;

    /**
     * toString writes this string right after a literal "0x", so it is printed as stored without
     * conversion; the error flag bytes are handled the same way.
     */
    private String mediumByte;

    private int version;

    private String manufacturer;

    private String errorFlagBytes;

    private EnumFrameContentType telegramContentType;

    // True, bei Installationstelegrammen.
    private boolean installFrame;

    // True, bei Synchronisationstelegrammen.
    private boolean synchronizeFrame;

    /**
     * The single-byte fields are signed Java bytes; toString masks them with 0xFF so a value like
     * (byte) 0x9E prints as "0x9e" rather than a negative number.
     */
    private byte lField;

    private byte cField;

    // m field, defined by mbus standard
    private byte[] mField;

    // A field, secondary address, defined by mbus standard
    private byte[] aFieldSecondaryAddress;

    // ci field, defined by mbus standard
    private byte ciField;

    /**
     * ELL and AFL are left out of toString when null, unlike the M and A fields, which are always
     * printed.
     */
    private byte[] ell;

    /**
     * Raw AFL bytes; paired with aflStart only when getAflAsClass builds an Afl from them.
     */
    private byte[] afl;

    // Startposition des AFL-Feldes
    private int aflStart;

    /**
     * May be null, in which case getEncryptionMode reports UNKNOWN instead of delegating.
     */
    private AbstractConfigField configurationField;

    public AbstractFrameDescMBus() {
        super();
    }

    public final String getMeterDeviceNumber() {
        return meterDeviceNumber;
    }

    public final String getMediumByte() {
        return mediumByte;
    }

    public final int getVersion() {
        return version;
    }

    public final String getManufacturer() {
        return manufacturer;
    }

    public final String getErrorFlagBytes() {
        return errorFlagBytes;
    }

    public final void setMeterDeviceNumber(final String meterDeviceNumber) {
        this.meterDeviceNumber = meterDeviceNumber;
    }

    public final void setMediumByte(final String mediumByte) {
        this.mediumByte = mediumByte;
    }

    public final void setVersion(final int version) {
        this.version = version;
    }

    public final void setManufacturer(final String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public final void setErrorFlagBytes(final String errorFlagBytes) {
        this.errorFlagBytes = errorFlagBytes;
    }

    /**
     * Subclasses decide how the stored error flag bytes map to the returned set of flags.
     */
    public abstract Set<EnumErrorFlag> getErrorFlags();

    public final EnumFrameContentType getTelegramContentType() {
        return telegramContentType;
    }

    public final boolean isInstallFrame() {
        return installFrame;
    }

    public final boolean isSynchronizeFrame() {
        return synchronizeFrame;
    }

    public final byte getLField() {
        return lField;
    }

    public final byte getCField() {
        return cField;
    }

    /**
     * Returns a fresh copy each call, so changing the result does not alter this description; null
     * means the frame has no M field.
     */
    public final byte[] getMField() {
        if (mField == null) {
            return null;
        } else {
            return mField.clone();
        }
    }

    public final byte[] getAFieldSecondaryAddress() {
        if (aFieldSecondaryAddress == null) {
            return null;
        } else {
            return aFieldSecondaryAddress.clone();
        }
    }

    public final byte getCiField() {
        return ciField;
    }

    public final void setTelegramContentType(final EnumFrameContentType telegramContentType) {
        this.telegramContentType = telegramContentType;
    }

    public final void setInstallFrame(final boolean installFrame) {
        this.installFrame = installFrame;
    }

    public final void setSynchronizeFrame(final boolean synchronizeFrame) {
        this.synchronizeFrame = synchronizeFrame;
    }

    public final void setLField(final byte lField) {
        this.lField = lField;
    }

    public final void setCField(final byte cField) {
        this.cField = cField;
    }

    /**
     * @param mField is null if there is no m field in the frame
     */
    public final void setMField(final byte[] mField) {
        // Cloning stops later writes to the caller's array from leaking into the stored field;
        // passing null clears it.
        this.mField = mField == null ? null : mField.clone();
    }

    /**
     * Copies mFieldLen bytes starting at mFieldOffset. For example, offset 2 and length 2 copy
     * source bytes 2 and 3. A null source leaves the current value unchanged, unlike the
     * one-argument setter, which clears it. A negative length fails when the array is created, and
     * an out-of-range offset or length makes System.arraycopy throw.
     */
    public final void setMField(final byte[] mField, final int mFieldOffset, final int mFieldLen) {
        if (mField != null) {
            this.mField = new byte[mFieldLen];
            System.arraycopy(mField, mFieldOffset, this.mField, 0, mFieldLen);
        }
    }

    /**
     * @param aFieldSecondaryAddress is null if there is no A field in the frame
     */
    public final void setAFieldSecondaryAddress(final byte[] aFieldSecondaryAddress) {
        this.aFieldSecondaryAddress = aFieldSecondaryAddress == null ? null : aFieldSecondaryAddress.clone();
    }

    /**
     * Same slice-copy rules as the M field overload: a null source keeps the previous address, and
     * bad bounds throw.
     */
    public final void setAFieldSecondaryAddress(final byte[] aFieldSecondaryAddress, final int aFieldOffset,
            final int aFieldLen) {
        if (aFieldSecondaryAddress != null) {
            this.aFieldSecondaryAddress = new byte[aFieldLen];
            System.arraycopy(aFieldSecondaryAddress, aFieldOffset, this.aFieldSecondaryAddress, 0, aFieldLen);
        }
    }

    public final void setCiField(final byte ciField) {
        this.ciField = ciField;
    }

    public final String getMeterDeviceSpdeAddr() {
        return meterDeviceSpdeAddr;
    }

    public final void setMeterDeviceSpdeAddr(final String meterDeviceSpdeAddr) {
        this.meterDeviceSpdeAddr = meterDeviceSpdeAddr;
    }

    public final String getMeterDinAddr() {
        return meterDinAddr;
    }

    public final void setMeterDinAddr(final String meterDinAddr) {
        this.meterDinAddr = meterDinAddr;
    }

    public final boolean isMeterDeviceSpdeAddrValid() {
        return meterDeviceSpdeAddrValid;
    }

    public final void setMeterDeviceSpdeAddrValid(final boolean meterDeviceSpdeAddrValid) {
        this.meterDeviceSpdeAddrValid = meterDeviceSpdeAddrValid;
    }

    public final byte[] getEll() {
        if (ell == null) {
            return null;
        } else {
            return ell.clone();
        }
    }

    public final void setEll(final byte[] ell) {
        this.ell = ell == null ? null : ell.clone();
    }

    /**
     * Same slice-copy rules as the M field overload; a null source leaves the stored ELL
     * untouched.
     */
    public final void setEll(final byte[] ell, final int ellOffset, final int ellLen) {
        if (ell != null) {
            this.ell = new byte[ellLen];
            System.arraycopy(ell, ellOffset, this.ell, 0, ellLen);
        }
    }

    public final byte[] getAfl() {
        if (afl == null) {
            return null;
        } else {
            return afl.clone();
        }
    }

    /**
     * Builds a new Afl on every call; Afl clones the array again. If no AFL was set, the Afl holds
     * null and its flag checks all report false.
     */
    public final Afl getAflAsClass() {
        return new Afl(aflStart, afl);
    }

    /**
     * There is no offset overload here; the start position must be set separately through
     * setAflStart and is not derived from this array.
     */
    public final void setAfl(final byte[] signature) {
        this.afl = signature == null ? null : signature.clone();
    }

    public final int getAflStart() {
        return aflStart;
    }

    public final void setAflStart(final int aflStart) {
        this.aflStart = aflStart;
    }

    /**
     * Final, so subclasses cannot bypass the configuration field; toString uses this same value
     * for encMode.
     */
    public final EnumEncryptionMode getEncryptionMode() {

        if (configurationField == null) {
            return EnumEncryptionMode.UNKNOWN;
        } else {
            return configurationField.getEncryptionMode();
        }
    }

    public final AbstractConfigField getConfigurationField() {
        return configurationField;
    }

    public final void setConfigurationField(final AbstractConfigField configurationField) {
        this.configurationField = configurationField;
    }

    @Override
    public String toString() {

        // Byte fields go through Integer.toHexString after masking, so (byte) 0x44 prints "0x44"
        // and (byte) 0xFF prints "0xff" instead of "0xffffffff". M and A are always listed via
        // HexString, while ELL and AFL are listed only when non-null.
        return super.toString()

                + ( StringUtils.isNotEmpty(meterDeviceNumber) ? ", meterDeviceNumber="+meterDeviceNumber : "" )
                + ( StringUtils.isNotEmpty(meterDeviceSpdeAddr) ? ", meterDeviceSpdeAddr="+meterDeviceSpdeAddr : "" )

                + ", mediumByte=0x"+mediumByte
                + ", version="+version
                + ", manufacturer="+manufacturer
                + ", errorFlagBytes=0x"+errorFlagBytes

                + ", telegramContentType="+telegramContentType
                + ", installFrame="+installFrame
                + ", synchronizeFrame="+synchronizeFrame

                + ", lField=0x"+Integer.toHexString(lField & 0xFF)
                + ", cField=0x"+Integer.toHexString(cField & 0xFF)
                + ", mField=["+ HexString.getHumanReadableString(',', mField) +']'
                + ", aFieldSecondaryAddress=["+ HexString.getHumanReadableString(',', aFieldSecondaryAddress) +']'
                + ", ciField=0x"+Integer.toHexString(ciField & 0xFF)

                + ( ell==null ? "" : ( ", omsEll=["+ HexString.getHumanReadableString(',', ell) +']' ) )
                + ( afl==null ? "" : ( ", omsAfl=["+ HexString.getHumanReadableString(',', afl) +']' ) )

                + ", encMode="+getEncryptionMode()
                ;
    }

}
