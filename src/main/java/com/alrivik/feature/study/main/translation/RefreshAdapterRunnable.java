/*
 * Runnable that tells the presenter's translate adapter its whole data set has changed;
 * TranslateCropListener posts it after a re-translation result.
 */
package com.alrivik.feature.study.main.translation;

public final class RefreshAdapterRunnable implements Runnable {
    public final TranslateCropListener listener;

    public RefreshAdapterRunnable(TranslateCropListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        TransResultPresenter.getViewModel(this.listener.presenter).getTranslateAdapter().notifyDataSetChanged();
    }
}
