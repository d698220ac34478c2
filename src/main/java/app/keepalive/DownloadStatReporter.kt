/*
 * Sends download-manager statistics through StatAgent: clicks on the download push item and a
 * one-time exposure event per task. Click reports use pushClickStatKey with the record's stats map
 * plus status and button fields. Exposures come from DownloadKeepAliveHelper2.createNotification
 * and use backStatKey, with a process-wide set of task ids so each task is counted once.
 */
package app.keepalive

import app.download3.DownloadTask2
import app.download3.DownloadTaskInfo
import app.download3.DownloadTaskWrapper
import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord

class DownloadStatReporter private constructor() {

    companion object {
        @JvmField
        val instance = DownloadStatReporter()
        private val pushClickStatKey = StatEvent.create(
            "page_webdownload_push",
            "push_item_click",
            SpmUtils.withPrefixAndTwoParts("30320354", "push", "item"),
            "download_manage"
        )
        private val backStatKey = StatEvent.create(null, "back_download", null, "download_manage")
        // 统计用：已上报的任务 ID（防重复上报）
        private val reportedTaskIds by lazy { LinkedHashSet<Long>() }
    }

    /**
     * 上报下载状态点击统计
     * @param status 下载状态
     * @param record 下载记录（nullable）
     */
    fun reportDownloadStatus(status: Int, record: DownloadRecord?) {
        record ?: return
        // The record's stats go into a fresh map before the status and button keys are added.
        val map = mutableMapOf<String, String>()
        map.putAll(record.buildStatsMap())
        // For example status -1 gives "fail" with button "restart"; 3 gives "download" with
        // "pause"; any unlisted code such as 0 gives "wait" with "pause".
        map["status"] = when (status) {
            -3 -> "success"
            -2 -> "pause"
            -1 -> "fail"
            3 -> "download"
            else -> "wait"
        }
        map["button_name"] = when (status) {
            -1 -> "restart"
            -2 -> "continue"
            else -> "pause"
        }
        StatAgent.trackEventWithMap(pushClickStatKey, map)
    }

    fun reportMainItemClick() {
        val map = mutableMapOf("button_name" to "main_item")
        StatAgent.trackEventWithMap(pushClickStatKey, map)
    }

    /**
     * 上报任务曝光统计（防重复）
     * @param taskInfo 下载任务目标
     */
    fun reportTaskExposure(taskInfo: DownloadTaskInfo?) {
        val record = when (taskInfo) {
            is DownloadTaskWrapper -> {
                // The wrapped task's tag must be a DownloadTask2; any other tag leaves record null
                // and nothing is reported.
                val task = taskInfo.getTask().getTag() as? DownloadTask2
                task?.let { DownloadRecord.fromDownloadTask(it) }
            }

            is TaskNotificationTarget -> taskInfo.getTask()
            else -> null
        }
        record ?: return

        val set = reportedTaskIds
        // A repeated call for an already reported task id returns here without sending anything.
        if (set.contains(record.getTaskId())) return
        set.add(record.getTaskId())
        val map = record.buildStatsMap()
        StatAgent.trackEventWithPriorityAndMap(19999, backStatKey, map)
    }
}
