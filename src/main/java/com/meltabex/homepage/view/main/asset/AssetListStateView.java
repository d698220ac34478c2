/*
 * Content view that also reacts to visible range changes, footer states and pause.
 */
package com.meltabex.homepage.view.main.asset;

public interface AssetListStateView extends AssetContentView {
    void onRangeChanged(int start, int end);

    void showLoading();

    void showEndOfList();

    void showLoadFailed();

    void hideFooter();

    void onPause();
}
