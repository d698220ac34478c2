/*
 * Observer that turns each dismiss event into a window exit on the presenter, without animation.
 */
package study.translate.outline;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

public final class ExitEventObserver implements Observer {
    public final OutlinePresenter presenter;

    public ExitEventObserver(OutlinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onChanged(Object value) {
        ActionContract.ActionParams2 params;
        // A value that is not an ActionParams2 throws ClassCastException here before the exit
        // runs.
        params = (ActionContract.ActionParams2) value;
        this.presenter.onWindowExitEvent(false);
    }
}
