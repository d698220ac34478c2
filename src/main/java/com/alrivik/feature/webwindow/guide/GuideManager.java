package com.alrivik.feature.webwindow.guide;

/**
 * Guide holder of a search web window, made on first use by BaseSearchWebWindow.getGuideManager. No caller
 * uses a member of it yet.
 */
public class GuideManager {

    public GuideManager() {
    }
}
