/*
 * Mutable base bean for data shared by every decoded frame: meter identity and optional name,
 * telegram type, signature and encryption status, and alarm and error flags. It does no
 * validation; subclasses add protocol fields and build on its toString. The identity, type and
 * flag accessors are final, while the signature and encryption status accessors can still be
 * overridden.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean.frame;

import com.bridetra.metering.izar.module.common.api.v1r0.EnumTelegramType;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.AbstractIdentifiable;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumEncryptionStatus;
import com.bridetra.metering.izar.module.readout.api.v1r0.bean.common.EnumSignatureStatus;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractFrameDesc {

    /**
     * Held as the abstract identifiable type; toString prints its own toString and leaves it out
     * entirely when null.
     */
    private AbstractIdentifiable meterId;

    // Optionaler sekundärer Bezeichner
    private String meterName;

    private EnumTelegramType frameType;

    private EnumSignatureStatus signatureStatus;

    private EnumEncryptionStatus encryptionStatus;

    private boolean withAlarm;

    private boolean withError;

    public final EnumTelegramType getFrameType() {
        return frameType;
    }

    public final void setFrameType(final EnumTelegramType frameType) {
        this.frameType = frameType;
    }

    public final boolean isWithAlarm() {
        return withAlarm;
    }

    public final boolean isWithError() {
        return withError;
    }

    public final void setWithAlarm(final boolean withAlarm) {
        this.withAlarm = withAlarm;
    }

    public final void setWithError(final boolean withError) {
        this.withError = withError;
    }

    public final AbstractIdentifiable getMeterId() {
        return meterId;
    }

    public final void setMeterId(final AbstractIdentifiable meterId) {
        this.meterId = meterId;
    }

    public final String getMeterName() {
        return meterName;
    }

    public final void setMeterName(final String meterName) {
        this.meterName = meterName;
    }

    @Override
    public String toString() {

        // Meter id and name appear only when present, each followed by ", " so the always-printed
        // telegramType entry joins cleanly. Signature and encryption status are not included.
        // Example: null id and name "A" give "meterName=A, telegramType=...".
        return
        ( meterId==null ? "" : "meterId="+meterId.toString()+", " )
                + ( StringUtils.isEmpty(meterName) ? "" : "meterName="+meterName+", " )

                + "telegramType="+frameType
                + ", withAlarm="+withAlarm
                + ", withError="+withError
                ;
    }

    public EnumSignatureStatus getSignatureStatus() {
        return signatureStatus;
    }

    public void setSignatureStatus(final EnumSignatureStatus signatureStatus) {
        this.signatureStatus = signatureStatus;
    }

    public EnumEncryptionStatus getEncryptionStatus() {
        return encryptionStatus;
    }

    public void setEncryptionStatus(final EnumEncryptionStatus encryptionStatus) {
        this.encryptionStatus = encryptionStatus;
    }

}
