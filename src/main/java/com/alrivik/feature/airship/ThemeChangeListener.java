/*
 * Single callback fired when the theme changes.
 */
package com.alrivik.feature.airship;

public interface ThemeChangeListener {
    void onThemeChanged();
}
