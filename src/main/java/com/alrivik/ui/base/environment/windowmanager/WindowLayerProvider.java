package com.alrivik.ui.base.environment.windowmanager;

/**
 * Told by a window stack when its top window changes, so the window manager can pass the switch on to
 * its WindowSwitchListeners.
 */
public interface WindowLayerProvider {

    void notifyWindowSwitch(SwitchType type, AbsWindow dst, AbsWindow src, boolean animate);
}
