package com.uc.compass.export.app;

/**
 * Theme type
 *
 */
public enum ThemeType {
    /**
     * Default theme type
     */
    DEFAULT_THEME,
    /**
     * Night theme type
     */
    NIGHT_THEME,
    /**
     * Transparent theme type
     */
    TRANSPARENT_THEME,
    /**
     * Unknow theme type
     */
    UNKNOW_THEME,

}
