/*
 * Toggles the cloud-drive export checkbox on every change event, whatever value it carries.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import com.ucweb.common.util.thread.ThreadManager;

import settings.SettingsManager;

public final class CloudDriveCheckObserver implements Observer {
    public final AbsShareExportHandler handler;

    public CloudDriveCheckObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        final AbsShareExportHandler handler = this.handler;
        // The new state is the inverse of the current one. It is written to the view model,
        // persisted under a settings key so it survives restarts, and passed to a
        // SaveCloudStatTask posted to ThreadManager.
        boolean areEqual = !handler.mViewModel.getCloudCheck().getValue();
        handler.mViewModel.getCloudCheck().setValue(areEqual);
        SettingsManager.getInstance().putBoolean("key_export_to_cloud_drive_check_state", areEqual);
        ThreadManager.post(2, new SaveCloudStatTask(handler, areEqual));
    }
}
