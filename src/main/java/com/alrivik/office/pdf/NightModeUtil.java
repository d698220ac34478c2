/*
 * Tells whether a mode string is exactly "night"; null yields false.
 */
package com.alrivik.office.pdf;

public class NightModeUtil {

    public static boolean isNightMode(String mode) {
        if (mode == null) {
            return false;
        }
        return "night".equals(mode);
    }
}
