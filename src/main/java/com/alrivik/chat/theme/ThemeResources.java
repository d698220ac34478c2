/*
 * Lookup for the current theme: its ThemeType, drawables that may be null, and int colors, both
 * fetched by string key.
 */
package com.alrivik.chat.theme;

import android.graphics.drawable.Drawable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ThemeResources {
   @NotNull
   ThemeType getType();

   @Nullable
   Drawable getDrawable(@NotNull String key);

   int getColor(@NotNull String key);
}
