/*
 * Routes a CallbackToFutureAdapter completer to the presenter's resolveFuture, which must complete
 * the future; no debug tag is returned.
 */
package com.alrivik.feature.study.main.paint;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class PaintRemoveWindowPresenterFutureResolver implements CallbackToFutureAdapter.Resolver {
    public final PaintRemoveWindowPresenter presenter;

    public PaintRemoveWindowPresenterFutureResolver(PaintRemoveWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PaintRemoveWindowPresenter.resolveFuture(this.presenter, completer);
        return null;
    }
}
