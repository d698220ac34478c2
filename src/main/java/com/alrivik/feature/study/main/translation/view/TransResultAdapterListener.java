/*
 * Turns a page click into a cancel event of true and an add-more click into a loading event of
 * true, both on the window's view model, which is reached through static accessors of
 * TransResultWindow.
 */
package com.alrivik.feature.study.main.translation.view;

import com.alrivik.feature.study.main.translation.adapter.PageActionListener;

/**
 * Forwards page actions to the view model of a {@link TransResultWindow}.
 */
class TransResultAdapterListener implements PageActionListener {

    final TransResultWindow window;

    TransResultAdapterListener(TransResultWindow window) {
        this.window = window;
    }

    @Override
    public void onItemClick() {
        TransResultWindow.getViewModel(window).getCancelEvent().emit(true);
    }

    @Override
    public void onAddMoreClick() {
        TransResultWindow.getViewModel(window).getLoading().emit(true);
    }

}
