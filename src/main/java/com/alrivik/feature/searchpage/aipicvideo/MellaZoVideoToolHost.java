package com.alrivik.feature.searchpage.aipicvideo;

import com.alrivik.ui.prodialog.ThemeChangeListener;

import presenter.PresenterAware;

/**
 * Host for a video tool that is identified by its tool id and reacts to theme changes.
 */
public interface MellaZoVideoToolHost extends PresenterAware, ThemeChangeListener {

    String getToolId();
}
