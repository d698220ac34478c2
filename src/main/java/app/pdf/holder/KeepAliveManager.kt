/*
 * Coordinates keep-alive for cloud-drive uploads, downloads and backup, deciding from the
 * notification data of those three sources whether work still needs to stay alive. keepAlive sets
 * or clears both the alarm and job schedulers from that data, with a 10-second throttle while work
 * remains. In the main process it also listens to app state: it stops the foreground transfer
 * service when the app returns to the foreground, and asks for it when the app goes to the
 * background with pending work.
 */
package app.pdf.holder

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import app.context2.ActivityTracker
import app.context2.ActivityTracker.AppStateListener
import app.context2.AppContextHolder
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.notification.BackupNotifier
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper
import com.alrivik.feature.clouddrive.notification.DownloadTaskRegistry
import com.alrivik.feature.clouddrive.notification.NotificationData
import com.alrivik.feature.clouddrive.notification.UploadTaskRegistry
import com.alrivik.feature.clouddrive.upload.service.UCFileUpDownService

/**
 * 网盘上传下载保活，
 * 三个方案：前台服务保活、闹钟保活、Job保活
 */
object KeepAliveManager : AppStateListener {

    private const val TAG = "CDTransKeepAlive"

    private val alarmKeepAlive: AlarmKeepAlive
    private val jobKeepAlive: JobKeepAlive
    
    //上次重排的时间
    private var lastRearrangeTime: Long = 0

    /**
     * 是否打开保活优化
     */
    private val keepAliveOptEnabled: Boolean

    /**
     * Runs on first access of the object and needs a non-null app context; otherwise it throws.
     * The remote switch defaults to "1", so it is on unless the config returns another value.
     */
    init {
        val context = AppContextHolder.getAppContext()!!
        alarmKeepAlive = AlarmKeepAlive(context)
        jobKeepAlive = JobKeepAlive(context)

        keepAliveOptEnabled = CMSService.getInstance()
            .getParamConfig("clouddrive_file_up_down_keep_alive", "1") == "1"

        // Registered only in the main process, so foreground callbacks do not run in other
        // processes.
        if (RuntimeSettings.sIsMainProcess) {
            ActivityTracker.getInstance().addListener(this)
            ActivityTracker.getInstance().addObserver(this)
        }
    }

    /**
     * Sources are read in the order backup, upload, download; a source that returns null is
     * skipped, so the list can be empty.
     */
    private fun collectNotifications(): List<NotificationData> {
        val list: MutableList<NotificationData> = ArrayList()
        BackupNotifier.buildNotificationData()?.let { list.add(it) }
        UploadTaskRegistry.buildNotification()?.let { list.add(it) }
        DownloadTaskRegistry.buildNotification()?.let { list.add(it) }
        return list
    }

    fun getKeepAliveOptEnabled(): Boolean = keepAliveOptEnabled


    fun keepAlive(fromTaskType: String) {
        ULog.i(TAG, "keepAlive: $fromTaskType, keepAliveOptEnable: $keepAliveOptEnabled")
        CloudDriveNotificationHelper.requestUpdate(fromTaskType)
        // True when no source needs a foreground service, which includes an empty list; both
        // schedulers are then called with false, which cancels them.
        val allAliveFinish = collectNotifications().none { it.needForeground }
        // While work remains, a call within 10 s of the last rearrange returns without
        // rescheduling. With calls at 0 s, 4 s and 12 s, only the first and last reschedule; the
        // first call always passes because the time starts at 0.
        if (!allAliveFinish) {
            // 过滤高频调用，最小10s间隔
            if (System.currentTimeMillis() - lastRearrangeTime < 10000) {
                return
            } else {
                lastRearrangeTime = System.currentTimeMillis()
            }
        }
        alarmKeepAlive.scheduleAlarm(!allAliveFinish)
        jobKeepAlive.rearrangeJobs(!allAliveFinish)


    }

    /**
     * Sends scheduler failures as a stat event that carries the source type and the error message.
     */
    fun reportRearrangeFail(type: String, msg: String) {
        val map: MutableMap<String, String> = HashMap()
        map["jobs_type"] = type
        map["error_msg"] = msg
        StatAgent.t(null, 19999, "clouddrive_tasks_rearrange_fail", null, null, null, map)
    }


    override fun onForegroundStateChanged(isForeground: Boolean) {
        ULog.i(TAG, "onForegroundStateChanged, isForeground:$isForeground")
        // 回到前台时停止前台服务
        if (isForeground) {
            if (CloudDriveNotificationHelper.foregroundStarted) {
                ULog.i("CloudDriveNotificationH", " stopForegroundService isForeground: $isForeground")
                val context = AppContextHolder.getAppContext()
                val intent = Intent(context, UCFileUpDownService::class.java)
                intent.action = "ACTION_STOP_SELF"
                // The stop request is sent only if this process is at foreground importance; a
                // larger importance value means less visible, so the method returns and leaves
                // foregroundStarted set for a later callback.
                val runningAppProcesses =
                    (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
                if (runningAppProcesses != null) {
                    val pid = android.os.Process.myPid()
                    var processInfo: ActivityManager.RunningAppProcessInfo? = null
                    for (info in runningAppProcesses) {
                        if (info != null && info.pid == pid) {
                            processInfo = info
                            break
                        }
                    }
                    // 本进程不在前台时不发送停止请求
                    if (processInfo != null &&
                        processInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    ) {
                        return
                    }
                }
                // Inside this branch isForeground is true, so startService is the call taken.
                if (Build.VERSION.SDK_INT >= 26 && !isForeground) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
                CloudDriveNotificationHelper.foregroundStarted = false
            }
            return
        }
        // 切换到后台时检查是否需要启动前台服务
        val allNotifications: List<NotificationData> = collectNotifications()
        // The task type comes only from the first source; if it is null or empty the method
        // returns, even when later sources need a foreground service.
        val taskType = allNotifications.getOrNull(0)?.taskType
        if (taskType.isNullOrEmpty()) return
        if (allNotifications.any { it.needForeground }) {
            CloudDriveNotificationHelper.startForegroundServiceIfNeed(
                ArrayList(collectNotifications()),
                taskType
            )
        }
    }

    override fun onTopActivityChanged(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

}
