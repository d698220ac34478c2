/*
 * Drives the edit loading flow during a word-OCR restore. onBegin cancels delayed exports for the
 * window manager's recover-export flag helper and posts loading false. onEnd moves the flow to
 * START_LOAD_URL, and onResult moves it to ERROR when given true.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.export.DelayedExportScheduler;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;

/**
 * 具体实现恢复单词OCR的回调接口
 */
class RestoreOcrCallback implements RestoreWordOcrManager.OcrCallback {

    final EditLoadingFlow flow;

    final CyleRioWindowManager windowManager;

    RestoreOcrCallback(CyleRioWindowManager windowManager, EditLoadingFlow flow) {
        this.windowManager = windowManager;
        this.flow = flow;
    }

    @Override
    public void onResult(boolean result) {
        // A false result leaves the flow state unchanged.
        if (result) {
            flow.showError();
        }
    }

    @Override
    public void onBegin() {
        DelayedExportScheduler.cancelAll(CyleRioWindowManager.getRecoverExportFlagHelper(windowManager));
        CyleRioWindowManager.getViewModel(windowManager).getLoadingStateLiveData().postValue(false);
    }

    @Override
    public void onEnd() {
        flow.updateState(WebLoadingFlow.State.START_LOAD_URL);
    }
}
