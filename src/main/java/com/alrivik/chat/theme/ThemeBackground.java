/*
 * Themed background contract: applyTheme takes a shadow flag and a callback that hears the
 * outcome, and getViewProvider supplies its view.
 */
package com.alrivik.chat.theme;

import org.jetbrains.annotations.NotNull;

public interface ThemeBackground {
   void applyTheme(boolean shadow, @NotNull ThemeChangeCallback callback);

   @NotNull
   ThemeViewProvider getViewProvider();

   /** Same as {@link #applyTheme}. */
   default void addCallback(boolean shadow, @NotNull ThemeChangeCallback callback) {
      applyTheme(shadow, callback);
   }
}
