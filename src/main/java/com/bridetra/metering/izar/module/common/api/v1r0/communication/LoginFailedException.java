/*
 * Checked exception with no message or cause; callers must catch or declare it.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication;

public class LoginFailedException extends Exception {

   private static final long serialVersionUID = 3852120018139688832L;

   public LoginFailedException() {
   }

}
