/*
 * Receives whether applying a theme succeeded, plus an optional custom color.
 */
package com.alrivik.chat.theme;

import org.jetbrains.annotations.Nullable;

public interface ThemeChangeCallback {
   void onThemeChanged(boolean success, @Nullable Integer customColor);
}
