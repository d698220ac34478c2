/*
 * Menu action that hands a new BackgroundTask to ThreadManager's background runner on each tap.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;

import devsetting.ActionCallback;

public final class RunBackgroundTaskAction implements ActionCallback {
    @Override
    public final void onAction() {
        ThreadManager.runInBackground(new BackgroundTask());
    }
}
