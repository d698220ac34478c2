/*
 * Developer-menu action that calls NotificationPermissionHelper.requestNotificationPermission with
 * the current top activity, the argument "all" and a new IntegerResultCallback.
 */
package com.alrivik.feature.setting.developer.customize

import app.context2.AppContextHolder
import com.alrivik.push.NotificationPermissionHelper
import devsetting.ActionCallback

class PushTestAction : ActionCallback {
    override fun execute() {
        NotificationPermissionHelper.requestNotificationPermission(AppContextHolder.getTopActivity(), null, null, "all", IntegerResultCallback() as android.webkit.ValueCallback<Int?>)
    }
}
