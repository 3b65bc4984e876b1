/*
 * Parity choices whose Lua form is derived from the constant name, with a lookup that defaults to
 * NONE.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus;

import java.util.Locale;

public enum EnumParity {

   NONE, EVEN, ODD;

   @Override
   public final String toString() {
      return "";
   }

   public final String toLuaString() {
      // Locale.ENGLISH keeps the lowercasing independent of the default locale; EVEN becomes
      // "even".
      return this.name().toLowerCase(Locale.ENGLISH);
   }

   public static EnumParity getFromCode(String code) {
      EnumParity returnValue = NONE;
      for (EnumParity parity : EnumParity.values()) {
         if (parity.name().equalsIgnoreCase(code)) {
            returnValue = parity;
            break;
         }
      }
      return returnValue;
   }

}
