/*
 * Pushes loading text and visibility into CyleRioViewModel rather than drawing views itself, and
 * attaches per-page progress listeners to the page futures in the loading data. The controller
 * calls bindLoadingData once, then show, and later dismiss and destroy; each call only posts into
 * the view model.
 */
package com.alrivik.feature.study.edit.webloading;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.ProgressUpdateRunnable;
import com.alrivik.feature.study.edit.WebLoadingState;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;

import app.support.MainThreadExecutor;

import java.util.LinkedHashMap;

/**
 * 还原笔记的 webloading implement
 */
public class CyleRioWebLoadingPresenter implements WebLoadingWindow {

    private final CyleRioViewModel viewModel;

    public CyleRioWebLoadingPresenter(CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void bindLoadingData(@NonNull WebLoadingFlow flow, @NonNull WebLoadingView.LoadingData data) {
        // Callers must pass a WebLoadingState; any other LoadingData subclass fails this cast.
        WebLoadingState state = (WebLoadingState) data;
        final String text = state.getText();
        viewModel.postText(text);
        if (state.getPageFutures() != null) {
            LinkedHashMap<PaperPageModelInternal, ListenableFuture<Boolean>> pageModelInternalListenableFutureLinkedHashMap = state.getPageFutures();
            // These one-element arrays are shared by every listener created below, so all
            // ProgressUpdateRunnable instances read and write one flag and one index; three pages
            // give size 3 and three listeners.
            final boolean[] stop = new boolean[1];
            final int[] index = {0};
            int size = pageModelInternalListenableFutureLinkedHashMap.size();
            final String t1 = state.getText();
            final String t2 = state.getText();
            for (ListenableFuture<Boolean> future : pageModelInternalListenableFutureLinkedHashMap.values()) {
                ProgressUpdateRunnable progressUpdateRunnable = new ProgressUpdateRunnable(stop, index, size, viewModel, t2, t1);
                // Each listener runs on the main thread once its future completes, so listeners
                // fire in completion order, not map order.
                future.addListener(progressUpdateRunnable, MainThreadExecutor.getInstance());
            }
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void dismiss() {
        // postValue lets show and dismiss be called from any thread.
        viewModel.getWebLoadingVisible().postValue(false);
    }

    @Override
    public void show() {
        viewModel.getWebLoadingVisible().postValue(true);
    }
}
