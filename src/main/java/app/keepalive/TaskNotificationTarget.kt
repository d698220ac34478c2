package app.keepalive

import app.download3.DownloadTaskInfo
import videotask.VideoCacheTask
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord

/**
 * Wraps a download record so it can be shown as a notification task.
 */
class TaskNotificationTarget(private val quarkDownloadTask: DownloadRecord) : DownloadTaskInfo {

    /**
     * Video cache tasks are converted to a DownloadRecord, so both kinds expose id and name
     * through the same wrapped record.
     */
    constructor(videoCacheTask: VideoCacheTask) : this(
        DownloadRecord.fromVideoCacheTask(videoCacheTask)
    )

    override fun getId(): Long = quarkDownloadTask.getTaskId()

    override fun getName(): String? = quarkDownloadTask.getFileName()

    fun getTask(): DownloadRecord = quarkDownloadTask
}
