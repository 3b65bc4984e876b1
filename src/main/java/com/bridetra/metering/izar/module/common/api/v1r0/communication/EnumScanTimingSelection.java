/*
 * Three scan timing choices; the constants carry no values or behaviour.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication;

public enum EnumScanTimingSelection
{
    SLOW,
    FAST,
    KEEP
}
