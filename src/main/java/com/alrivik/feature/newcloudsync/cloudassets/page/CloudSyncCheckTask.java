/*
 * Checks cloud file access on whatever thread runs the task and hands the boolean to a callback
 * through ThreadManager.post.
 */
package com.alrivik.feature.newcloudsync.cloudassets.page;

import app.clouddrive.backup4.BackupSettingHelper;
import cloudsync.CloudSyncSettingPresenterImpl;
import com.alrivik.feature.newcloudsync.cloudassets.ResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

public final class CloudSyncCheckTask implements Runnable {
    public final CloudSyncSettingPresenterImpl presenter;
    public final ResultCallback callback;

    public CloudSyncCheckTask(CloudSyncSettingPresenterImpl presenter, ResultCallback callback) {
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public final void run() {
        boolean accessible = false;
        try {
            // Any Exception from the check counts as no access.
            accessible = BackupSettingHelper.checkCloudFileAccess();
        } catch (Exception unused) {
        }
        ResultCallback resultCallback = this.callback;
        // Without a callback the check still runs but its result is dropped.
        if (resultCallback != null) {
            // accessible is reassigned above, so the inner class needs this final copy.
            final boolean result = accessible;
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    resultCallback.onResult(result);
                }
            });
        }
    }
}
