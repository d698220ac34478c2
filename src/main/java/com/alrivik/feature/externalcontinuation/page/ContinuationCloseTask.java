/*
 * Posted one second after installApk starts the APK installer. It closes the continuation window,
 * then sends OPEN_WEB_PAGE with the configured post-install URL as the channel.
 */
package com.alrivik.feature.externalcontinuation.page;

import com.alrivik.feature.externalcontinuation.model.ExternalContinuationConfig;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

public final class ContinuationCloseTask implements Runnable {
    public final ExternalContinuationPresenter presenter;

    public ContinuationCloseTask(ExternalContinuationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.closeWindow();
        WebWindowParams request = new WebWindowParams();
        // The URL is read from ExternalContinuationConfig when the task runs, not when it was
        // posted.
        request.channel = ExternalContinuationConfig.getInstance().getUrlAfterInstall();
        request.progressStyle = 1;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_PAGE, 0, 0, request);
    }
}
