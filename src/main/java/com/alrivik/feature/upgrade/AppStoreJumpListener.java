/*
 * Handles the result of an app store jump. Success only logs and reports the "appstore" trigger.
 * Failure logs the error and falls back to the in-app download, using the data and context held by
 * the owning callback; that download in turn reports the "inner" trigger.
 */
package com.alrivik.feature.upgrade;

import androidx.annotation.NonNull;

import app.plugin.loader.InstallCallback;
import app.plugin.loader.UpdateTriggerReporter;

import com.uc.sdk.ulog.ULog;

class AppStoreJumpListener implements InstallCallback {
    final AppStoreJumpCallback callback;

    AppStoreJumpListener(AppStoreJumpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull Throwable throwable) {
        ULog.i("UpgradeInitializer", "jump to appstore fail", throwable);
        AppStoreJumpCallback callback = this.callback;
        UpgradeInitializer.downloadInApp(callback.upgradeData, callback.context);
    }

    @Override
    public void onSuccess() {
        ULog.i("UpgradeInitializer", "jump to appstore success");
        UpdateTriggerReporter.INSTANCE.reportTrigger("appstore");
    }
}
