package com.alrivik.feature.searchpage.aipicvideo;

import com.alrivik.ui.prodialog.ThemeChangeListener;

import presenter.PresenterAware;

/**
 * Host for a video tool that is identified by its tool id and reacts to theme changes.
 */
public interface MellaZoVideoToolHost extends PresenterAware, ThemeChangeListener {

    String getToolId();

    /** Hands the presenter's current data to the tool view again. */
    void notifyPresenterData();

    void show();

    void showWithDelay(boolean needAnim, boolean needSlideAnim, long duration, long delay);

    void hide(boolean needAnim, long duration, long startDelay);

    /** The number of history entries the tool shows. */
    void updateHistoryCount(int count);
}
