/*
 * Receives the show-external-continuation message, builds the page window and its presenter for
 * the incoming ExternalContinuationParams, opens the window and starts the install check with the
 * same params. On resume it re-checks the install result, but only while that check is still
 * running.
 */
package com.alrivik.feature.externalcontinuation;

import android.os.Message;

import com.alrivik.feature.externalcontinuation.page.ExternalContinuationPresenter;
import com.alrivik.feature.externalcontinuation.page.ExternalContinuationWindow;
import com.alrivik.feature.externalcontinuation.page.InstallCheckManager;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.thread.ThreadManager;

import message.MessageIds;

/**
 * 三方中转Controller
 */
public class ExternalContinuationController extends BaseController {
    @Override
    public void onMessage(int msgId, Message msg) {
        // 接收外部上传信息
        if (MessageIds.MSG_SHOW_EXTERNAL_CONTINUATION == msgId && msg != null && msg.obj instanceof ExternalContinuationParams) {
            // The instanceof test also rejects a null obj, so this cast cannot fail.
            final ExternalContinuationParams params = (ExternalContinuationParams) msg.obj;
            ExternalContinuationWindow window = new ExternalContinuationWindow(getContext());
            ExternalContinuationPresenter presenter = new ExternalContinuationPresenter(window, params, getWindowManager());
            // Window and presenter reference each other, and the link is made before openWindow
            // runs.
            window.setPresenter(presenter);
            presenter.openWindow();
            InstallCheckManager.getInstance().start(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (InstallCheckManager.getInstance().isRunning()) {
            // Posted to ThreadManager rather than run inside onResume; nothing is re-checked once
            // the manager reports it is not running.
            ThreadManager.post(() -> InstallCheckManager.getInstance().checkInstallResult(0, true));
        }
    }

    @Override
    public void onNotification(int type, Message msg) {

    }
}
