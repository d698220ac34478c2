/*
 * Callback receiving a single boolean enabled state when a switch changes.
 */
package app.cms2;

public interface CmsSwitchListener {
    void onSwitchChanged(boolean enabled);
}
