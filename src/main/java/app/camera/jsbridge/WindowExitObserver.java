/*
 * Closes the presenter's window, passing false to onWindowExitEvent, each time the observed detect
 * result changes, whatever its value.
 */
package app.camera.jsbridge;

import androidx.lifecycle.Observer;

public final class WindowExitObserver implements Observer {
    public final ResultPresenter presenter;

    public WindowExitObserver(ResultPresenter resultPresenter) {
        this.presenter = resultPresenter;
    }

    @Override
    public final void onChanged(Object obj) {
        this.presenter.onWindowExitEvent(false);
    }
}
