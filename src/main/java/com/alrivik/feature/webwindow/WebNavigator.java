/*
 * Navigation a web window offers: back and forward moves, reload, turning forward history on or
 * off and pruning it, and leaving the window with or without animation.
 */
package com.alrivik.feature.webwindow;

public interface WebNavigator {
    boolean canGoForward();

    void reload();

    void setForwardHistoryEnabled(boolean isForwardEnable);

    void pruneForwardHistory();

    void exitWindow(boolean exitWithAnimation);

    void goBack();

    void goForward();
}
