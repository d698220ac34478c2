/*
 * Callback run when the list widget is told of a theme change.
 */
package com.talvovex.xlist;

public interface ThemeChangeListener {
    void onThemeChange();
}
