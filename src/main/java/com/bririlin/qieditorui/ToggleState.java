/*
 * Mutable on/off flag that starts enabled.
 */
package com.bririlin.qieditorui;

public class ToggleState {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
