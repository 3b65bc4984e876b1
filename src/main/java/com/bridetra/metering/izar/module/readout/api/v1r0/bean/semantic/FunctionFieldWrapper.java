/*
 * Translates an M-Bus function field into a small integer code held outside the enum, so the codes
 * do not follow the order in which the constants are declared.
 */
package com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic;

import com.bridetra.metering.izar.module.readout.api.v1r0.bean.semantic.SemanticValueMBus.EnumFunctionField;

/**
 * Enum Wrapper to provide new functionalities without changeing Enum itself
 *
 */

public final class FunctionFieldWrapper
{

    public static int getIntegerFromEnum(final EnumFunctionField enumFunctionField)
    {
        // Switching on a null enum throws NullPointerException, so callers must pass a non-null
        // field.
        switch (enumFunctionField)
        {
            case INSTANT:
                return 0;
            case MAX:
                return 1;
            case MIN:
                return 2;
            case ERROR:
                return 3;
            // Reached by UNKNOWN; INSTANT is 0 here although its ordinal() is 1, so ordinal()
            // cannot replace these codes.
            default:
                return -1;
        }
    }
}
