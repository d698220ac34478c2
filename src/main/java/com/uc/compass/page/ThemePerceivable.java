/*
 * Single callback for components that react when the theme changes.
 */
package com.uc.compass.page;

public interface ThemePerceivable {
    void onThemeChanged();
}
