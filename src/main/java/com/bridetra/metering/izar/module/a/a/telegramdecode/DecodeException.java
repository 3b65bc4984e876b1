/*
 * Checked exception for telegram decoding failures, built either from a message or from a wrapped
 * cause.
 */
package com.bridetra.metering.izar.module.a.a.telegramdecode;

public final class DecodeException extends Exception{
    
    public DecodeException(final String msg){
        super(msg);
    }
    public DecodeException(final Throwable cause){
        super(cause);
    }
}
