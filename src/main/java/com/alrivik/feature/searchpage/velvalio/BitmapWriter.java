package com.alrivik.feature.searchpage.velvalio;

import presenter.PresenterAware;

/**
 * The vertical search settings page as its presenter holds it: it takes the presenter and follows
 * theme changes.
 */
public interface BitmapWriter extends PresenterAware {
    void onThemeChanged();
}
