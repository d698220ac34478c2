/*
 * Clears both the exporting flag and the saving flag in the handler's view model by setting each
 * one to false.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.MutableLiveData;

/**
 * 重置状态任务
 */
public final class ResetExportStateTask implements Runnable {
    public final DefaultShareExportHandler handler;

    public ResetExportStateTask(DefaultShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        AbsShareExportHandler handler = this.handler;
        MutableLiveData<Boolean> exportingState = handler.mViewModel.getExportingState();
        // LiveData.setValue is the main-thread setter, so this task has to run on the main thread.
        exportingState.setValue(false);
        handler.mViewModel.getSavingState().setValue(false);
    }
}
