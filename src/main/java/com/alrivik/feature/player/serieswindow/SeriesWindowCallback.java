/*
 * Marker interface with no members of its own; it only extends BasePresenter.
 */
package com.alrivik.feature.player.serieswindow;

import presenter.BasePresenter;

public interface SeriesWindowCallback extends BasePresenter {
}
