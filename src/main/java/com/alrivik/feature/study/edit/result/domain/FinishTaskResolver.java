/*
 * Adapts a page's process-finish step to CallbackToFutureAdapter: attachCompleter hands the
 * completer to PaperPage, and the returned string serves as the future's debug label.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class FinishTaskResolver implements CallbackToFutureAdapter.Resolver {
    public final PaperPage page;
    public FinishTaskResolver(PaperPage paperPage) {
        this.page = paperPage;
    }
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        PaperPage.attachProcessFinishCompleter(this.page, completer);
        return "process_finish";
    }
}
