/*
 * Callback with one method that takes no arguments and returns nothing.
 */
package com.alrivik.ui.prodialog;

/**
 * 主题变化监听器。
 */
public interface ThemeChangeListener {
    void onThemeChanged();
}
