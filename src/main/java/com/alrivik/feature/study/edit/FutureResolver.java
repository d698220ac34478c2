/*
 * Resolver for CallbackToFutureAdapter that hands the completer to
 * CyleRioWindowManager.resolvePageImage along with the stored view model. Completing the future is
 * left to that method.
 */
package com.alrivik.feature.study.edit;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;

public final class FutureResolver implements CallbackToFutureAdapter.Resolver {
    public final CyleRioWindowManager manager;
    public final PagePreviewViewModel viewModel;

    public FutureResolver(CyleRioWindowManager cyleRioWindowManager, PagePreviewViewModel pagePreviewViewModel) {
        this.manager = cyleRioWindowManager;
        this.viewModel = pagePreviewViewModel;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        CyleRioWindowManager.resolvePageImage(this.manager, this.viewModel, completer);
        // Returning null gives the future no debug tag.
        return null;
    }
}
