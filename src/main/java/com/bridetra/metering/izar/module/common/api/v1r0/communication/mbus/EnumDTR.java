/*
 * DTR line settings, each tied to a fixed string for Lua output, with a case-insensitive lookup by
 * constant name.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus;

public enum EnumDTR {

   RESET("0"), HANDSHAKE("2"), SET("1");

   private final String luaString;

   EnumDTR(final String luaString) {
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
    * Unknown or null codes fall back to RESET; e.g. "handshake" gives HANDSHAKE, whose toLuaString
    * is "2".
    */
   public static EnumDTR getFromCode(String code) {
      EnumDTR returnValue = RESET;
      for (EnumDTR dtr : EnumDTR.values()) {
         if (dtr.name().equalsIgnoreCase(code)) {
            returnValue = dtr;
            break;
         }
      }
      return returnValue;
   }
}
