/*
 * Deferred cloud upload that uploadToCloud sets as the login dialog's action: run sends the stored
 * intent to the CloudDriveUploadHelper method that matches its action.
 */
package com.alrivik.feature.externalcontinuation.page;

import android.content.Intent;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;

public final class CloudUploadIntentTask implements Runnable {
    public final Intent intent;

    public CloudUploadIntentTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        // Actions are compared case-insensitively. A null action or any action other than these
        // three leaves the intent unhandled.
        if ("android.intent.action.SEND_MULTIPLE".equalsIgnoreCase(intent.getAction())) {
            CloudDriveUploadHelper.handleSendMultipleFile(intent);
        } else if ("android.intent.action.SEND".equalsIgnoreCase(intent.getAction())) {
            CloudDriveUploadHelper.handleSendSingleFile(intent);
        } else if ("android.intent.action.VIEW".equalsIgnoreCase(intent.getAction())) {
            CloudDriveUploadHelper.handleBrowseFile(intent);
        }
    }
}
