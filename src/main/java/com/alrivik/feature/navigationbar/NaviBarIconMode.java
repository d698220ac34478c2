/*
 * Navigation bar icon shade; DARK sets the light-bar flag for dark icons.
 */
package com.alrivik.feature.navigationbar;

public enum NaviBarIconMode {
    DARK,
    LIGHT,
}
