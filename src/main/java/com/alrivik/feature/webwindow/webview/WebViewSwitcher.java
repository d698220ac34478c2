package com.alrivik.feature.webwindow.webview;

/**
 * Per-window switches of a web window's page handling, set by whoever opens the window (load
 * parameters, JS API, novel mode) and read by the window's presenter and navigators.
 */
public class WebViewSwitcher {
    /** The window may be swapped for another page view; such windows are not kept in the back cache. */
    public boolean switchable;
    /** A page switch is in progress; back gestures wait for it. */
    public boolean isSwitching;
    /** The window's page is being restored; nothing is added to history meanwhile. */
    public boolean isRestoring;
    /** The window is still loading its first page. */
    public boolean isActive;
    /** Close the window once it is hidden. */
    public boolean shouldDestroy;
    /** Url loads are handed to the window's interceptor instead of the web view. */
    public boolean interceptUrlLoad;
    /** The right-edge back gesture is off. */
    public boolean disableRightBack;
    /** Resource sniffing is off for the page. */
    public boolean sniffDisabled;
    /** The page is shown in novel reading mode. */
    public boolean novelMode;
    public boolean isNovelMode;

    /** Turns novel mode on or off under both of its names. */
    public void setNovelMode(boolean on) {
        novelMode = on;
        isNovelMode = on;
    }
}
