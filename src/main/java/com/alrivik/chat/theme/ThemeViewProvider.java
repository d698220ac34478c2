/*
 * Supplies the non-null Android View behind a themed background.
 */
package com.alrivik.chat.theme;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ThemeViewProvider {
   @NotNull
   View getView();
}
