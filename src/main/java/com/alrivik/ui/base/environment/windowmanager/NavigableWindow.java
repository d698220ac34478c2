package com.alrivik.ui.base.environment.windowmanager;

/**
 * A window with its own page history: the toolbar's back, forward and refresh act on it instead of
 * on a web window.
 */
public interface NavigableWindow {
    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    void reload();
}
