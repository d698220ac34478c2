/*
 * Holds one on/off flag that is false until set; setEnabled returns the same object so calls can
 * be chained.
 */
package app.share5;

public class ToggleOption {
    private boolean enabled = false;

    public boolean getEnabled() {
        return enabled;
    }

    public ToggleOption setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
