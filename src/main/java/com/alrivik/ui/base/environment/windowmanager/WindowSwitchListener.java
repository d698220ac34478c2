/*
 * Callback receiving the switch type with the previous and current windows.
 */
package com.alrivik.ui.base.environment.windowmanager;

public interface WindowSwitchListener {

    void onWindowSwitch(SwitchType type, AbsWindow prev, AbsWindow current, boolean trigByUserAction);
}
