/*
 * Resolver for CallbackToFutureAdapter that hands the future's completer to the presenter's
 * resolveBackgroundFuture, which must complete it.
 */
package com.alrivik.feature.study.main.paint;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class PaintRemoveWindowPresenterBackgroundFuture implements CallbackToFutureAdapter.Resolver {
    public final PaintRemoveWindowPresenter presenter;

    public PaintRemoveWindowPresenterBackgroundFuture(PaintRemoveWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PaintRemoveWindowPresenter.resolveBackgroundFuture(this.presenter, completer);
        // A null return gives the future no debug tag.
        return null;
    }
}
