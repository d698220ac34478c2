/*
 * Deferred call that, when run, passes the captured ImageItem2 to the static
 * TransResultPresenter.updatePageData for the captured presenter.
 */
package app.translate2;

import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

public final class PresenterStateRunnable implements Runnable {
    public final TransResultPresenter presenter;

    public final ImageItem2 state;

    public PresenterStateRunnable(TransResultPresenter presenter, ImageItem2 state) {
        this.presenter = presenter;
        this.state = state;
    }

    @Override
    public final void run() {
        TransResultPresenter.updatePageData(this.presenter, this.state);
    }
}
