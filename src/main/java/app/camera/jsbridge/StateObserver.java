/*
 * Re-renders the presenter's current request whenever the observed value changes, ignoring the
 * value itself; ResultPresenter attaches it to pathLive.
 */
package app.camera.jsbridge;

import androidx.lifecycle.Observer;

public final class StateObserver implements Observer {
    public final ResultPresenter presenter;

    public StateObserver(ResultPresenter resultPresenter) {
        this.presenter = resultPresenter;
    }

    @Override
    public final void onChanged(Object obj) {
        ResultPresenter resultPresenter = this.presenter;
        // The request is read at call time, so it already carries the cache id that UrlCacheLoader
        // set before emitting.
        resultPresenter.render(resultPresenter.request);
    }
}
