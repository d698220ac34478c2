/*
 * Keeps one process-wide upgrade flag in a static field, false until setEnabled changes it.
 */
package com.alrivik.feature.upgrade;

public class UpgradeState {
    private static boolean enabled = false;
    public static boolean getEnabled() {
        return enabled;
    }
    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
