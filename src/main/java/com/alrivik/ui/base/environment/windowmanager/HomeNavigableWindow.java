package com.alrivik.ui.base.environment.windowmanager;

/**
 * A window that handles the toolbar's home action itself.
 */
public interface HomeNavigableWindow {
    void goHome(boolean animate);
}
