/*
 * RTS line settings, each tied to a fixed Lua string, including a TOGGLE value that EnumDTR does
 * not have.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus;

public enum EnumRTS {

   RESET("0"), HANDSHAKE("2"), SET("1"), TOGGLE("3");

   private final String luaString;

   EnumRTS(final String luaString) {
      this.luaString = luaString;
   }

   @Override
   public final String toString() {
      return "";
   }

   public final String toLuaString() {
      return this.luaString;
   }

   /**
    * Compares names ignoring case, so "toggle" returns TOGGLE; null or unknown codes return RESET.
    */
   public static EnumRTS getFromCode(String code) {
      EnumRTS returnValue = RESET;
      for (EnumRTS rts : EnumRTS.values()) {
         if (rts.name().equalsIgnoreCase(code)) {
            returnValue = rts;
            break;
         }
      }
      return returnValue;
   }
}
