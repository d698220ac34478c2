/*
 * View contract for the presenter: edit-mode and page-active queries, plus loading, tip, input,
 * refresh, load-more and theme callbacks.
 */
package com.alrivik.feature.searchpage.mellazo;

import presenter.BasePresenter;

public interface MellaZoView extends BasePresenter {
    boolean isEditMode();

    boolean isPageActive();

    void onLoadMore();

    void onThemeChanged();

    void refreshPage();

    void setInputEnabled(boolean enabled);

    void setTipVisible(boolean visible);

    void showLoading(boolean show);
}
