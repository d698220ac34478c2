package com.alrivik.feature.multiwindow.toolbar;

/**
 * Bottom toolbar of the multi-window page as the host hands it out. The card wheel tells it about
 * every touch down, even when a card swipe takes the gesture.
 */
public interface MultiWindowToolbarContainer {
    void onTouchDown();
}
