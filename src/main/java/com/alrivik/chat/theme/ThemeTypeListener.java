/*
 * Called with the new ThemeType when a theme type change is delivered.
 */
package com.alrivik.chat.theme;

import org.jetbrains.annotations.NotNull;

public interface ThemeTypeListener {
   void onThemeTypeChanged(@NotNull ThemeType themeType);
}
