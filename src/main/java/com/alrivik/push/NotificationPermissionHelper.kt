/*
 * Guides the user toward turning on app notifications. requestNotificationPermission runs a chain
 * of gates and reports the result to its callback as an integer code; when every gate passes, it
 * launches a vendor-specific permission request. The per-scene trigger counter is incremented by
 * that gating and read by the dialog statistics events. The global shown_count and
 * last_shown_timestamp prefs limit how often a request is launched across all scenes.
 * resolveHmsStatus, openSettingsForCode and onResolutionFailed each hand off to
 * NotificationSettingsTask, under the conditions each one checks.
 */
package com.alrivik.push

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.webkit.ValueCallback
import androidx.core.app.NotificationManagerCompat
import cms.PelreTo
import com.heytap.msp.push.HeytapPushManager
import com.huawei.hms.push.plugin.notification.NotificationStatus
import com.alrivik.business.stat.StatAgent
import com.alrivik.ui.prodialog.ProDialog4
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import app.prefs2.PrefsUtil
import push2.NotificationPermissionConfig
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.util5.StringUtils2
import java.util.HashMap

object NotificationPermissionHelper {
    @JvmStatic
    fun onDialogCancelled(scene: String?, dialog: DialogInterface?) {
        reportPopupQuit(scene)
    }

    @JvmStatic
    fun handleDialogAction(
        activity: Context,
        scene: String?,
        dialog: ProDialog4?,
        btn: Int,
        extra: Any?
    ): Boolean {
        // Only YES and NO are acted on; any other button id returns false without sending a
        // statistic.
        if (btn == ProDialog4.ID_BUTTON_YES) {
            val intent = Intent()
            try {
                // API 26 and later accept EXTRA_APP_PACKAGE; older releases get the package name
                // and uid as plain string extras on the same action.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(
                        Settings.EXTRA_APP_PACKAGE,
                        activity.packageName
                    )
                } else {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra("app_package", activity.packageName)
                    intent.putExtra("app_uid", activity.applicationInfo.uid)
                }
                // NEW_TASK is needed because the caller passes a Context that need not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } catch (e: Exception) {
                Log.e(
                    "NotificationPermission",
                    "Failed to open app settings directly.",
                    e
                )
                // If the notification settings screen cannot be started, the app details page is
                // opened through a package: URI; if that fails too, the user only sees a toast.
                val fallbackIntent =
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                fallbackIntent.setData(
                    Uri.fromParts(
                        "package",
                        activity.packageName,
                        null
                    )
                )
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    activity.startActivity(fallbackIntent)
                } catch (ex: Exception) {
                    Log.e(
                        "NotificationPermission",
                        "Failed to open app details settings as fallback.",
                        ex
                    )
                    ToastManager.getInstance()
                        .showToast("无法自动跳转，请手动前往系统设置开启通知权限", 1)
                }
            }
            // popup_set is sent whether or not either settings screen opened; trigger_count comes
            // from the same per-scene key that requestNotificationPermission increments,
            // defaulting to 0.
            val params: MutableMap<String?, String?> =
                HashMap<String?, String?>()
            val triggerCount = PrefsUtil.getInt(
                "${scene}_notification_check_trigger_count",
                0
            )
            params.put("scene", scene)
            params.put("trigger_count", triggerCount.toString())
            StatAgent.onEvent(
                StatEvent.create(
                    "page_a2s0k_pushguide",
                    "popup_set",
                    SpmUtils.joinWithDots("a2s0k", "pushguide", "popup", "set"),
                    "pushguide"
                ), params
            )
        } else if (btn == ProDialog4.ID_BUTTON_NO) {
            reportPopupQuit(scene)
        }
        // Always returns false, whatever button was pressed.
        return false
    }

    /**
     * Shared by the NO button and dialog cancellation; a null scene produces the key prefix
     * "null".
     */
    private fun reportPopupQuit(scene: String?) {
        val params: MutableMap<String?, String?> =
            HashMap<String?, String?>()
        val triggerCount = PrefsUtil.getInt(
            "${scene}_notification_check_trigger_count",
            0
        )
        params.put("scene", scene)
        params.put("trigger_count", triggerCount.toString())
        StatAgent.onEvent(
            StatEvent.create(
                "page_a2s0k_pushguide",
                "popup_quit",
                SpmUtils.joinWithDots("a2s0k", "pushguide", "popup", "quit"),
                "pushguide"
            ), params
        )
    }

    @JvmStatic
	fun requestNotificationPermission(
        activity: Activity,
        tag: String?,
        extra: String?,
        scene: String,
        callback: ValueCallback<Int?>
    ) {
        // Gate order fixes which code is reported: 5 when the remote switch is off (it defaults to
        // on), 3 for a negative threshold, 4 while the trigger count is below the threshold, 6
        // when notifications are already enabled, 2 when the cap or time gap blocks, and 0 once a
        // request has been launched.
        if (!PelreTo.getBoolean(
                "cms_notification_permission_lead_dialog_enable",
                true
            )
        ) {
            callback.onReceiveValue(5)
            return
        }
        val thresholdCount = NotificationPermissionConfig.getInstance()
            .getTriggerCount(scene)
        if (thresholdCount < 0) {
            callback.onReceiveValue(3)
            return
        }
        // The dialog is only considered once the scene has been triggered often enough
        if (thresholdCount > 0) {
            var triggerCount = PrefsUtil.getInt(
                "${scene}_notification_check_trigger_count",
                0
            )
            // The counter is persisted before the comparison, so every call counts. With a
            // threshold of 3, the first two calls report 4 and the third proceeds; a threshold of
            // 0 skips counting entirely.
            triggerCount++
            PrefsUtil.putInt(
                "${scene}_notification_check_trigger_count",
                triggerCount
            )
            if (triggerCount < thresholdCount) {
                callback.onReceiveValue(4)
                return
            }
        }
        val notificationEnable =
            NotificationManagerCompat.from(activity).areNotificationsEnabled()
        if (!notificationEnable) {
            // These two prefs are not scoped by scene, so they limit launches across all scenes
            // together.
            val lastTimestamp = PrefsUtil.getLong("last_shown_timestamp", 0)
            val shownCount = PrefsUtil.getInt("shown_count", 0)
            val currentTime = System.currentTimeMillis()
            val timeSinceLastShown = currentTime - lastTimestamp
            val maxCount = NotificationPermissionConfig.getInstance()
                .getMaxCount()
            val timeGap =
                NotificationPermissionConfig.getInstance().getTimeGap()
            // Milliseconds per hour. With a time gap of 24, a launch is blocked for 86,400,000 ms
            // after the last one. A stored timestamp of 0 means nothing has been launched yet, so
            // only the count cap applies.
            val hours = 1000 * 60 * 60
            if (shownCount >= maxCount || (lastTimestamp != 0L && timeSinceLastShown < timeGap * hours)) {
                callback.onReceiveValue(2)
                return
            }
            // Both counters are updated before the vendor request starts, so a request that later
            // fails still uses up one allowance.
            PrefsUtil.putInt("shown_count", PrefsUtil.getInt("shown_count", 0) + 1)
            PrefsUtil.putLong("last_shown_timestamp", currentTime)
            // Routing order: Heytap push support is checked first, then a Build.BRAND equal to
            // "huawei" in any case, and otherwise the generic settings task is used.
            if (HeytapPushManager.isSupportPush(activity)) {
                HeytapPushManager.requestNotificationAdvance(
                    activity,
                    HeytapPushCallback(activity, tag, extra, scene),
                    1001
                )
            } else if (StringUtils2.equalsIgnoreCase("huawei", Build.BRAND)) {
                // The Huawei path runs on a new plain thread instead of going through
                // ThreadManager.
                Thread(HuaweiPushTask(activity, tag, extra, scene))
                    .start()
            } else {
                ThreadManager.post(
                    2,
                    NotificationSettingsTask(tag, extra, scene, activity)
                )
            }
            // 0 is reported right after the request is started, without waiting for its outcome.
            callback.onReceiveValue(0)
        } else {
            callback.onReceiveValue(6)
        }
    }

    @JvmStatic
	fun resolveHmsStatus(
        activity: Activity,
        tag: String?,
        extra: String?,
        scene: String?,
        status: NotificationStatus?
    ) {
        try {
            // A null status does nothing. The status's own retCode is reused as the request code
            // for the resolution.
            if (status != null) {
                status.startResolutionForResult(activity, status.retCode)
            }
        } catch (e1: IntentSender.SendIntentException) {
            e1.message
            // If the resolution intent cannot be sent, the generic settings task is posted
            // instead.
            ThreadManager.post(
                2,
                NotificationSettingsTask(tag, extra, scene, activity)
            )
        }
    }

    @JvmStatic
	fun openSettingsForCode(
        util: Int,
        activity: Activity,
        tag: String?,
        extra: String?,
        scene: String?
    ) {
        // Only codes below 10 or exactly 2005 lead to the settings task; every other code is
        // ignored.
        if (util < 10 || util == 2005) {
            ThreadManager.post(
                2,
                NotificationSettingsTask(tag, extra, scene, activity)
            )
        }
    }

    @JvmStatic
	fun onResolutionFailed(
        activity: Activity,
        tag: String?,
        extra: String?,
        scene: String?,
        e: Exception
    ) {
        e.message
        // Posts the settings task unconditionally; the exception is not logged.
        ThreadManager.post(
            2,
            NotificationSettingsTask(tag, extra, scene, activity)
        )
    }
}
