package com.alrivik.ui.base.environment.windowmanager;

/**
 * A window whose current url may differ from the url it was opened with (redirects); the window
 * finder compares a url against the original one, as it does for a WebWindow.
 */
public interface OriginalUrlWindow {

    String getOriginalUrl();
}
