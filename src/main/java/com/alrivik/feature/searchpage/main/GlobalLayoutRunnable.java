/*
 * Runnable that, when run, calls onGlobalLayout on the input area UI of the presenter reached
 * through presenterListener.this$0.
 */
package com.alrivik.feature.searchpage.main;

public final class GlobalLayoutRunnable implements Runnable {

    public final SearchPagePresenter$9 presenterListener;

    public GlobalLayoutRunnable(SearchPagePresenter$9 presenterListener) {
        this.presenterListener = presenterListener;
    }

    @Override
    public final void run() {
        SearchPagePresenter.getInputAreaUI(this.presenterListener.this$0).onGlobalLayout();
    }
}
