/*
 * Tracks download tasks for the download keep-alive: each task's latest status code and a
 * notification id per task, kept in companion-level maps shared through the singleton instance.
 * Status changes arrive through updateNotification, or through onTaskChanged for video cache
 * tasks, whose state string is first turned into a status code. updateNotification throttles
 * repeated downloading updates, applies an optional NotificationFilter and hands the work to
 * QuarkDownloader's post. The posted work calls createNotification, which reports a one-time
 * exposure stat, stores the status, ensures the notification channel exists, assigns an id and
 * asks DownloadKeepAliveHelper to update keep-alive. Cancelling clears the tracked ids and
 * statuses, and hasDownloadingTask reads the stored statuses.
 */
package app.keepalive

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import app.cms.PelreTo
import app.context2.ActivityTracker
import app.context2.AppContextHolder
import app.download3.DownloadTask2
import app.download3.DownloadTaskInfo
import app.download3.DownloadTaskListener
import videotask.VideoCacheTask
import com.bririlin.browser.R
import com.uc.quark.QuarkDownloader
import com.uc.sdk.ulog.ULog
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord
import com.alrivik.ui.resource.ResourceUtil
import java.util.concurrent.atomic.AtomicInteger

class DownloadKeepAliveHelper2 private constructor() : DownloadTaskListener {
    /**
     * 是否显示通知由Filter过滤，统一入口
     */
    interface NotificationFilter {
        /**
         * Returning false makes updateNotification and refresh cancel every tracked notification
         * instead of creating one.
         */
        fun needShowNotification(): Boolean
    }

    companion object {
        @JvmField
        val instance = DownloadKeepAliveHelper2()
        /**
         * One filter shared by all callers; while it is null, no update is rejected by filtering.
         */
        private var filter: NotificationFilter? = null
        /**
         * Source of notification ids; createNotification adds 4629 to its value, so the first task
         * gets 4629 and the next 4630.
         */
        private val notificationIdSeed = AtomicInteger(0)
        /**
         * Maps task id to notification id; an entry is added once per task and removed only by
         * cancelNotification or cancelAll.
         */
        private val notificationIds = mutableMapOf<Long, Int>()
        // 每个任务的下载状态
        private val taskStatusMap = mutableMapOf<Long, Int>()
        /**
         * Time of the last update that was passed on, used to let downloading-status updates
         * through at most once per second.
         */
        private var lastNotifyTime = 0L

        /**
         * Set only after the channel is created without an exception, so a failed attempt is tried
         * again on the next call.
         */
        private var channelCreated = false

        /**
         * Runs when the companion is initialized: in the main process it registers
         * DownloadKeepAliveHelper.INSTANCE with ActivityTracker as both listener and callback; in
         * any other process it only logs an error with a Throwable for the stack trace.
         */
        init {
            val keepAlive = DownloadKeepAliveHelper.INSTANCE
            if (RuntimeSettings.sIsMainProcess) {
                ActivityTracker.getInstance().addListener(keepAlive)
                ActivityTracker.getInstance().addCallback(keepAlive)
            } else {
                ULog.e("DownloadKeepAliveHelper", "init not in main process", Throwable())
            }
        }

        @JvmStatic
        fun cancelAll() {
            notificationIds.size
            // Cancels each tracked id through the system NotificationManager, then drops ids and
            // statuses so hasDownloadingTask returns false afterwards.
            notificationIds.values.forEach { notificationId ->
                instance.getNotificationManager().cancel(notificationId)
            }
            notificationIds.clear()
            taskStatusMap.clear()
        }

        @JvmStatic
        fun cancelNotification(taskId: Int) {
            // Task ids are stored as Long, so the Int id is widened before the lookup; the task's
            // entry in the status map is left in place.
            val notificationId = notificationIds.remove(taskId.toLong())
            if (notificationId != null) {
                instance.getNotificationManager().cancel(notificationId)
            }
        }

        @JvmStatic
        fun showNotifications(tasks: List<DownloadRecord>) {
            val dlHelper = instance
            tasks.forEach { record ->
                if (record.getRawTask(VideoCacheTask::class.java) != null) {
                    if (PelreTo.getBoolean("cms_video_download_show_notification", true)) {
                        val task = record.getRawTask(VideoCacheTask::class.java)!!
                        dlHelper.createNotification(dlHelper.getNotificationId(task), TaskNotificationTarget(task))
                    }
                } else if (record.getRawTask(DownloadTask2::class.java) != null) {
                    val task = record.getRawTask(DownloadTask2::class.java)!!
                    dlHelper.createNotification(task.getStatus(), TaskNotificationTarget(DownloadRecord.fromDownloadTask(task)))
                }
            }
        }

        @JvmStatic
        fun postNotification(taskStatus: Int, taskInfo: DownloadTaskInfo) {
            instance.createNotification(taskStatus, taskInfo)
        }
    }

    override fun cancelAllAsync() {
        if (notificationIds.isEmpty()) return
        // With no ids tracked there is nothing to cancel, so no work is posted.
        QuarkDownloader.getInstance().post { cancelAll() }
    }

    fun hasDownloadingTask(): Boolean {
        if (taskStatusMap.isEmpty()) return false
        // Status 3 is the downloading code (the state "ts_downloading" maps to it), so this is
        // true when any tracked task last reported 3.
        return taskStatusMap.any { it.value == 3 }
    }

    fun setFilter(newFilter: NotificationFilter?) {
        filter = newFilter
    }

    /**
     * Applies the filter again now (e.g. when the download window is shown or resumed): a filter
     * that rejects notifications cancels every tracked one, as updateNotification does.
     */
    fun refresh() {
        if (filter != null && !filter!!.needShowNotification()) {
            cancelAllAsync()
        }
    }

    override fun updateNotification(taskStatus: Int, taskInfo: DownloadTaskInfo?) {
        if (taskInfo == null) {
            return
        }
        taskInfo.getId()
        // Only downloading updates are throttled: with lastNotifyTime 10000 and now 10600 the gap
        // is 600 ms, under 1000, so the update is dropped; pause, fail and success updates always
        // pass this check.
        if (taskStatus == 3) {
            val now = System.currentTimeMillis()
            val timeSinceLast = now - lastNotifyTime
            if (timeSinceLast < 1000) return
        }

        if (filter != null && !filter!!.needShowNotification()) {
            cancelAllAsync()
            return
        }

        // Stamped only for updates that get past the throttle and the filter, so dropped calls do
        // not push back the next allowed one.
        lastNotifyTime = System.currentTimeMillis()
        QuarkDownloader.getInstance().post { postNotification(taskStatus, taskInfo) }
    }

    fun showNotificationsForTasks(tasks: List<DownloadRecord>?) {
        if (tasks == null || tasks.isEmpty()) {
            return
        }
        // Only records reporting isDownloading are passed on; if none remain, nothing is posted.
        val downloadingTasks = tasks.filter { it.isDownloading() }
        if (downloadingTasks.isEmpty()) {
            return
        }
        // Stamping the time here means a downloading update arriving within the next second is
        // dropped by updateNotification.
        lastNotifyTime = System.currentTimeMillis()
        QuarkDownloader.getInstance().post { showNotifications(downloadingTasks) }
    }

    fun onTaskChanged(videoCacheTask: VideoCacheTask?) {
        if (videoCacheTask != null) {
            if (PelreTo.getBoolean("cms_video_download_show_notification", true)) {
                val l2Target = TaskNotificationTarget(videoCacheTask)
                val notificationId = getNotificationId(videoCacheTask)
                // The mapped code is passed as the task status, so video tasks go through the same
                // throttle and filter as other updates.
                updateNotification(notificationId, l2Target)
            }
        }
    }

    // 内部方法
    private fun getNotificationId(videoCacheTask: VideoCacheTask): Int {
        val state = videoCacheTask.getState()
        // Turns the video task's state string into the status codes used elsewhere: 3 downloading,
        // -1 failed, -2 paused, -3 succeeded; any unknown state gives 0.
        return when (state) {
            "init" -> 1
            "convert_started" -> -100
            "ts_downloading" -> 3
            "ts_failed", "meata_data_failed" -> -1
            "ts_successed" -> -3
            "ts_paused" -> -2
            else -> 0
        }
    }

    private fun createNotification(taskStatus: Int, info2: DownloadTaskInfo) {
        info2.getId()
        info2.getName()
        // 视频下载和快速下载都统一上报统计
        DownloadStatReporter.instance.reportTaskExposure(info2)
        // Overwrites the task's previous status; this map is what hasDownloadingTask reads.
        taskStatusMap[info2.getId()] = taskStatus
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and above the "DOWNLOAD" channel is created with high importance but no
            // vibration or sound; below 26 this step is skipped.
            if (!channelCreated) {
                // 不需要每次新建渠道和通知
                val channel = NotificationChannel(
                    "DOWNLOAD",
                    ResourceUtil.getString(R.string.download_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
                )
                channel.setDescription(ResourceUtil.getString(R.string.download_notification_channel_desc))
                channel.enableVibration(false)
                channel.setSound(null, null)
                try {
                    getNotificationManager().createNotificationChannel(channel)
                    channelCreated = true
                } catch (e: Exception) {
                }
            }
        }
        // An id is assigned only on a task's first call, so later status changes for the same task
        // reuse it.
        if (notificationIds[info2.getId()] == null) {
            val newId = notificationIdSeed.getAndIncrement() + 4629
            notificationIds[info2.getId()] = newId
        }
        // Runs on every call, after the status and id have been recorded.
        DownloadKeepAliveHelper.INSTANCE.updateKeepAlive()
    }

    private fun getNotificationManager(): NotificationManager {
        return AppContextHolder.getContext().getSystemService("notification")
            as NotificationManager
    }
}
