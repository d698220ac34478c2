/*
 * Adapts a page's task-preparation step to CallbackToFutureAdapter: attachCompleter gives the
 * completer to PaperPage, and the returned string labels the future for debugging.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class PrepareTaskResolver implements CallbackToFutureAdapter.Resolver {
    public final PaperPage page;
    public PrepareTaskResolver(PaperPage paperPage) {
        this.page = paperPage;
    }
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PaperPage.attachPrepareTaskCompleter(this.page, completer);
        return "prepare_task";
    }
}
