/*
 * Holds one process-wide boolean in a static field shared by all callers; it starts true until
 * setEnabled changes it.
 */
package app.window.interceptor;

public class WindowFlags {
    private static boolean enabled = true; // 默认为true

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
