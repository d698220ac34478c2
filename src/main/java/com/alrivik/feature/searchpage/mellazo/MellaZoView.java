package com.alrivik.feature.searchpage.mellazo;

import presenter.BasePresenter;

/**
 * View operations that the AI picture presenter drives.
 */
public interface MellaZoView extends BasePresenter {
    boolean isEditMode();

    boolean isPageActive();

    void onLoadMore();

    void onThemeChanged();

    void refreshPage();

    void setInputEnabled(boolean z);

    void setTipVisible(boolean z);

    void showLoading(boolean z);
}
