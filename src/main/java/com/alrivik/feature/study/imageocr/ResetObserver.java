/*
 * On any reset signal, whatever its value, clears the view model's element list and the view's
 * current selection.
 */
package com.alrivik.feature.study.imageocr;

import androidx.lifecycle.Observer;

public final class ResetObserver implements Observer {
    public final DefaultActionHandler handler;

    public ResetObserver(DefaultActionHandler defaultActionHandler) {
        this.handler = defaultActionHandler;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        DefaultActionHandler handler = this.handler;
        // setValue delivers synchronously and must run on the main thread, which is where
        // observers are called.
        handler.viewModel.getElements().setValue(null);
        handler.host.getView().clearSelection();
    }
}
