/*
 * Base type for title bar events; OnTtsSwitchShow is a stateless event reached through its
 * INSTANCE singleton.
 */
package com.alrivik.chat.titlebar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TitleBarEvent {
   public static final class OnTtsSwitchShow extends TitleBarEvent {
      @NotNull
      public static final TitleBarEvent.OnTtsSwitchShow INSTANCE = new TitleBarEvent.OnTtsSwitchShow();

      private OnTtsSwitchShow() {
      }

      @Override
      public int hashCode() {
         // The hash is fixed because every instance is equal by type, which keeps hashCode
         // consistent with equals.
         return 1096830397;
      }

      @Override
      @NotNull
      public String toString() {
         return "OnTTSSwitchShow";
      }

      @Override
      public boolean equals(@Nullable Object other) {
         if (this == other) {
            return true;
         }
         // Any OnTtsSwitchShow counts as equal, so matching does not depend on identity with
         // INSTANCE.
         return other instanceof TitleBarEvent.OnTtsSwitchShow;
      }
   }
}
