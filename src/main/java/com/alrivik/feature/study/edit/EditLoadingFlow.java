/*
 * Loading state machine for document editing that adds two transitions to WebLoadingFlow.
 * showError moves the flow to ERROR, and awaitPageResults moves it to DATA_READY once every page
 * future has finished.
 */
package com.alrivik.feature.study.edit;

import android.annotation.SuppressLint;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;

import app.support.MainThreadExecutor;

import java.util.LinkedHashMap;

/**
 * 文档编辑流程状态机
 */
public class EditLoadingFlow extends WebLoadingFlow {

    public void showError() {
        updateState(WebLoadingFlow.State.ERROR);
    }

    /**
     * 全部页面任务结束后在主线程切换到 DATA_READY
     */
    @SuppressLint("RestrictedApi")
    void awaitPageResults(LinkedHashMap<PaperPageModel, ListenableFuture<Boolean>> pages) {
        // successfulAsList completes when all futures are done, failed ones included, so a failing
        // page does not hold back DATA_READY. The state change runs on the main-thread executor.
        Futures.successfulAsList(pages.values()).addListener(new FlowDataReadyRunnable(this), MainThreadExecutor.getInstance());
    }

}
