/*
 * Shows the handler's loading view with the given text and restarts its timeout. If the view has
 * no parent, it is first sent for attachment through an ATTACH_VIEW message. Any pending timeout
 * is cancelled before a new one is posted.
 */
package com.alrivik.feature.study.shareexport;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;

public final class ShowLoadingTask implements Runnable {
    public final BaseExportHandler handler;
    public final String loadingText;
    public final long timeoutMillis;

    public ShowLoadingTask(BaseExportHandler handler, String loadingText, long timeoutMillis) {
        this.handler = handler;
        this.loadingText = loadingText;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void run() {
        BaseExportHandler handler = this.handler;
        Logger2.assertNotNull(handler.mLoadingView);
        // 加载视图未挂载时先请求挂载
        if (handler.mLoadingView.getParent() == null) {
            EventDispatcher.getInstance().sendMessage(MessageIds.ATTACH_VIEW, 0, 0, new BaseExportHandler$1(handler));
        }
        handler.mLoadingView.setLoadingText(loadingText);
        handler.mLoadingView.show();
        // Removing the runnable first keeps at most one timeout pending. With a timeoutMillis of 0
        // or less, the old timeout is cancelled and none replaces it, so the view stays until it
        // is hidden.
        ThreadManager.removeRunnable(handler.mLoadingTimeoutRunnbale);
        if (timeoutMillis > 0) {
            ThreadManager.postDelayed(2, handler.mLoadingTimeoutRunnbale, timeoutMillis);
        }
    }
}
