/*
 * Deferred call that, when run, passes the captured presenter, page index and ImageItem2 to the
 * static TransResultPresenter.sendPageToEditor.
 */
package app.translate2;

import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TransResultPresenter;

public final class PresenterIndexRunnable implements Runnable {
    public final TransResultPresenter presenter;

    public final int index;

    public final ImageItem2 state;

    public PresenterIndexRunnable(TransResultPresenter presenter, int index, ImageItem2 state) {
        this.presenter = presenter;
        this.index = index;
        this.state = state;
    }

    @Override
    public final void run() {
        TransResultPresenter.sendPageToEditor(this.presenter, this.index, this.state);
    }
}
