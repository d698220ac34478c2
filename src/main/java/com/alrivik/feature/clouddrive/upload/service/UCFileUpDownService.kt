/*
 * Upload service that routes its lifecycle through CloudDriveNotificationHelper. It attaches
 * itself on initialize, passes task-state intents to the helper, stops on a stop action and clears
 * the helper's foreground-service state when destroyed.
 */
package com.alrivik.feature.clouddrive.upload.service

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.uc.framework.fileupdown.upload.FileUploadService
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper

open class UCFileUpDownService : FileUploadService() {
    override fun initialize(context: Context?) {
        CloudDriveNotificationHelper.attachService(this)
    }

    override fun handleIntent(intent: Intent?) {
        // A null intent is ignored without logging.
        if (intent == null) return
        val action = intent.action
        ULog.i("CDTransKeepAlive", "UCFileUpDownService handleStartCommand, action = $action")
        // Any action other than these two is only logged.
        if (TextUtils.equals(action, "ACTION_UPDATE_TASK_STATE")) {
            CloudDriveNotificationHelper.onUpdateTaskState(this, intent)
        } else if (TextUtils.equals(action, "ACTION_STOP_SELF")) {
            stopSelf()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CloudDriveNotificationHelper.clearForegroundService()
    }

}
