/*
 * Contract for the AI video view: it reports whether the dark theme is active and receives
 * theme-change callbacks.
 */
package com.alrivik.feature.searchpage.aivideo;

import presenter.BasePresenter;

public interface AiVideoView extends BasePresenter {

    boolean isDarkTheme();

    void onThemeChanged();
}
