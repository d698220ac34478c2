/*
 * Failure path of auto-naming: dismisses loading for panel handle ways, reports the failure with
 * the given result code and message to the handler's trace, then runs onFinish.
 */
package com.alrivik.feature.study.shareexport;

public final class HandleWayFinishTask
implements Runnable {
    public final AbsShareExportHandler handlerHolder;
    public final int resultCode;
    public final String message;
    public final Runnable onFinish;

    public HandleWayFinishTask(AbsShareExportHandler shareExportHandlerHolder, int resultCode, String message, Runnable runnable) {
        this.handlerHolder = shareExportHandlerHolder;
        this.resultCode = resultCode;
        this.message = message;
        this.onFinish = runnable;
    }

    @Override
    public final void run() {
        AbsShareExportHandler absShareExportHandler = this.handlerHolder;
        // Only PanelToHome and PanelToAsset dismiss loading, the same check as in
        // AutoNameApplyTask's success path.
        if (absShareExportHandler.resolveHandleWay() == AbsShareExportHandler.HandleWay.PanelToHome || absShareExportHandler.resolveHandleWay() == AbsShareExportHandler.HandleWay.PanelToAsset) {
            absShareExportHandler.dismissLoading();
        }
        absShareExportHandler.mTrace.reportAutonameResult(false, this.resultCode, this.message);
        // onFinish runs last, after the failure report.
        this.onFinish.run();
    }
}
