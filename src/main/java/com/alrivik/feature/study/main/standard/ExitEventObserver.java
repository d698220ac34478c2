/*
 * Bridges the view model's exit event to the presenter's exit handling, which shows the
 * confirmation dialog.
 */
package com.alrivik.feature.study.main.standard;

import androidx.lifecycle.Observer;

public final class ExitEventObserver implements Observer {
    public final CameraResultPresenter presenter;

    public ExitEventObserver(CameraResultPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object object) {
        // Every exit event passes easyQuit as true, which reaches popWindow if the user confirms.
        this.presenter.onWindowExitEvent(true);
    }
}
