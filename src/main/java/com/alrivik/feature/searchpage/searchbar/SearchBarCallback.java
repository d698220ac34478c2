/*
 * Marker interface for search bar callbacks that adds nothing to BasePresenter.
 */
package com.alrivik.feature.searchpage.searchbar;

import presenter.BasePresenter;

public interface SearchBarCallback extends BasePresenter {
}
