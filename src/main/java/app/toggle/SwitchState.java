/*
 * Process-wide boolean switch that stays on until setEnabled changes it.
 */
package app.toggle;

public class SwitchState {
    private static boolean enabled = true;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
