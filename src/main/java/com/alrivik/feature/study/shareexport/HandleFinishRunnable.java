package com.alrivik.feature.study.shareexport;

/**
 * Ends the handler's finish flow once the pending tags are saved: a success goes on to the export
 * result with the given handle way, a failure only clears the file cache (the same ending
 * onHandleFinished takes when no tags are pending).
 */
public final class HandleFinishRunnable implements Runnable {
    public final DefaultShareExportHandler handler;
    public final boolean success;
    public final AbsShareExportHandler.HandleWay handleWay;
    public final boolean useDefaultDialog;

    public HandleFinishRunnable(DefaultShareExportHandler handler, boolean success,
                                AbsShareExportHandler.HandleWay handleWay, boolean useDefaultDialog) {
        this.handler = handler;
        this.success = success;
        this.handleWay = handleWay;
        this.useDefaultDialog = useDefaultDialog;
    }

    @Override
    public void run() {
        if (success) {
            handler.handleExportResult(handleWay, useDefaultDialog);
        } else {
            handler.clearFileCache();
        }
    }
}
