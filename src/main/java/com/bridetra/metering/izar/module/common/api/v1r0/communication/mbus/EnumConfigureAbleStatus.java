/*
 * Three-valued status Y, N, U with a lookup from a code string and a comparator for sorting.
 */
package com.bridetra.metering.izar.module.common.api.v1r0.communication.mbus;

import java.util.Comparator;

public enum EnumConfigureAbleStatus {

   Y, N, U;

   @Override
   public final String toString() {
      return "";
   }

   /**
    * Matches the exact, case-sensitive constant name; any other code, including null or "y",
    * yields U.
    */
   public static EnumConfigureAbleStatus getFromCode(String code) {
      EnumConfigureAbleStatus returnValue = EnumConfigureAbleStatus.U;
      for (EnumConfigureAbleStatus configureAbleStatus : EnumConfigureAbleStatus.values()) {
         if (configureAbleStatus.name().equals(code)) {
            returnValue = configureAbleStatus;
            break;
         }
      }
      return returnValue;
   }

   /**
    * Orders <code>Y</code> before <code>U</code> before <code>N</code>.
    */
   public static final class ComparatorEnumConfigureAbleStatus implements
         Comparator<EnumConfigureAbleStatus> {

      @Override
      public final int compare(EnumConfigureAbleStatus value1, EnumConfigureAbleStatus value2) {
         if (value1 == value2) {
            return 0;
         }
         // Y sorts first against anything else, and U sorts before N; e.g. compare(U, N) is -1,
         // while compare(U, Y) and compare(N, U) fall through to 1.
         if (value1 == Y || (value1 == U && value2 == N)) {
            return -1;
         }
         return 1;
      }

   }

}
