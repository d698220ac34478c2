package com.alrivik.feature.study.edit;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;

/**
 * Runs when a page's readiness check finishes and completes the page-pair future with the page's
 * image pair (null while the page has no fallback image yet).
 */
final class PageReadyCallback implements Runnable {
    private final CyleRioWindowManager manager;
    private final PagePreviewViewModel<PaperPageModel> pageView;
    private final CallbackToFutureAdapter.Completer completer;

    PageReadyCallback(CyleRioWindowManager manager, PagePreviewViewModel<PaperPageModel> pageView,
                      CallbackToFutureAdapter.Completer completer) {
        this.manager = manager;
        this.pageView = pageView;
        this.completer = completer;
    }

    @Override
    public void run() {
        completer.set(CyleRioWindowManager.getLanguagePair(manager, pageView));
    }
}
