/*
 * Lifecycle observer that, on any change and whatever the value, tells the presenter to handle
 * window exit with true.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import androidx.lifecycle.Observer;

public final class WindowExitObserver implements Observer {
    public final LongImagePreviewPresenter presenter;

    public WindowExitObserver(LongImagePreviewPresenter longImagePreviewPresenter) {
        this.presenter = longImagePreviewPresenter;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        this.presenter.onWindowExitEvent(true);
    }
}
