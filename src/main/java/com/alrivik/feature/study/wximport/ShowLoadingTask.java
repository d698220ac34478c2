/*
 * Runnable that makes the handler's loading view visible with the given text. It requests
 * attachment through ADD_LOADING_VIEW when the view has no parent. It then restarts the handler's
 * timeout task using this task's delay.
 */
package com.alrivik.feature.study.wximport;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;

public final class ShowLoadingTask implements Runnable {
    public final BaseWxImportHandler handler;
    public final long delayMillis;
    public final String loadingText;

    public ShowLoadingTask(BaseWxImportHandler baseWxImportHandler, String loadingText, long delayMillis) {
        this.handler = baseWxImportHandler;
        this.loadingText = loadingText;
        this.delayMillis = delayMillis;
    }

    @Override
    public final void run() {
        BaseWxImportHandler baseWxImportHandler = this.handler;
        Logger2.i(baseWxImportHandler.loadingView);
        // The loading view must already exist here, because it is used without a null check.
        if (baseWxImportHandler.loadingView.getParent() == null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.ADD_LOADING_VIEW, 0, 0,
                    baseWxImportHandler.new AttachLoadingViewCallback());
        }
        String loadingText = this.loadingText;
        baseWxImportHandler.loadingView.setLoadingText(loadingText);
        baseWxImportHandler.loadingView.show();
        Runnable timeoutTask = baseWxImportHandler.timeoutTask;
        // Removing any pending timeout first makes each show restart the countdown instead of
        // adding a second one.
        ThreadManager.removeRunnable(timeoutTask);
        long delay = this.delayMillis;
        // A delay of zero or less leaves no timeout pending at all.
        if (delay > 0) {
            ThreadManager.postDelayed(2, timeoutTask, delay);
        }
    }
}
