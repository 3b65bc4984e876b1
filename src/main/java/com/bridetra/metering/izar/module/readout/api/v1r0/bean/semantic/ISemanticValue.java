package com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic;

/**
 * A semantic value identified by a full UID and by the main part of that ID.
 */
public interface ISemanticValue
{

    /**
     *
     * @return unique ID built from the main ID and its qualifiers
     */
    String getUid();

    /**
     * @return ID main part
     */

    String getMainIdStr();
}
