/*
 * Stop-bit choices, each tied to a fixed Lua string, with a lookup that falls back to ONE.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus;

public enum EnumStopBit {

   ONE("0"), ONE_FIVE("1"), TWO("1");

   private final String luaString;

   EnumStopBit(final String luaString) {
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
    * Matching uses the enum name, not the Lua string, so "ONE_FIVE" and "one_five" both give
    * ONE_FIVE, while "1" matches no name and gives ONE.
    */
   public static EnumStopBit getFromCode(String code) {
      EnumStopBit returnValue = ONE;
      for (EnumStopBit stopBit : EnumStopBit.values()) {
         if (stopBit.name().equalsIgnoreCase(code)) {
            returnValue = stopBit;
            break;
         }
      }
      return returnValue;
   }
}
