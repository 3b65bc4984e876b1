/*
 * Holds a UID and a main ID as plain strings in a serializable value, given directly or copied
 * once from any other ISemanticValue.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic;

import java.io.Serializable;

/**
 * Semantic implementation for other Future Protocols with Strings
 */

public final class SemanticStrImpl implements ISemanticValue, Serializable
{

    private static final long serialVersionUID = -5167582877111987244L;
    private String uid;
    private String mainIdStr;

    /**
     * Default
     */

    public SemanticStrImpl()
    {
    }

    /**
     * Takes the two strings the source computes at this moment, so later changes to the source are
     * not reflected. A null source leaves both fields null, as does the no-arg constructor.
     */
    public SemanticStrImpl(final ISemanticValue semantic)
    {
        if (semantic != null)
        {
            this.uid = semantic.getUid();
            this.mainIdStr = semantic.getMainIdStr();
        }
    }

    public SemanticStrImpl(final String uid, final String mainId)
    {
        this.uid = uid;
        this.mainIdStr = mainId;
    }

    @Override
    public final String getUid()
    {
        return uid;
    }


    @Override
    public final String getMainIdStr()
    {
        return mainIdStr;
    }
}
