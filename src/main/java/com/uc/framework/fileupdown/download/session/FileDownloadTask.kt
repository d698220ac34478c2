/*
 * Runs one download record through its start, retry, pause, suspend and cancel steps, plus a timed
 * fake-transcoding phase that restarts the download afterwards. startDownloadTask calls the init
 * listener's onStart, or onError when tryRetry flagged a retry, and then saves the record,
 * requeues it, or reports failure. startFakeTranscoding sets the record to Transforming and starts
 * a single-thread timer that posts to a main-looper handler. The handler calls onTimeEnd, which
 * stops the timer and runs startTask off the main thread. runCount, retryPending, errorCode and
 * lastErrorMessage carry a failed attempt into the next start, and cancelled and running are
 * volatile because startTask reads them on another thread.
 */
package com.uc.framework.fileupdown.download.session

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.text.TextUtils
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.FileDownloadRecord.State.Converting
import com.uc.framework.fileupdown.download.FileDownloadRecord.State.Downloaded
import com.uc.framework.fileupdown.download.FileDownloadRecord.State.Downloading
import com.uc.framework.fileupdown.download.FileDownloadRecord.State.Fail
import com.uc.framework.fileupdown.download.FileDownloadRecord.State.Pause
import com.uc.framework.fileupdown.download.FileDownloadRecord.State.Queueing
import com.uc.framework.fileupdown.download.FileDownloadRecord.State.Suspend
import com.uc.framework.fileupdown.download.FileDownloadRecord.State.Transforming
import com.uc.framework.fileupdown.download.adapter.DownloadAdapterManager
import com.uc.framework.fileupdown.download.model.DlVideoTransStatus
import com.uc.framework.fileupdown.download.model.FileScanState
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager
import download.plugin.DownloadEventHandler
import download.plugin.DownloadListener2
import download.records.DownloadRecordDao
import app.download7.AsyncExecutor
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * [模块] 下载 / 会话
 * [说明] 下载任务实体，封装单个文件下载的状态、重试与假转码逻辑。
 */
class FileDownloadTask(
    bizId: String,
    record: FileDownloadRecord,
    private val processProvider: DownloadEventHandler?,
    private val initializeProvider: DownloadListener2,
    private val callbackWrapper: SessionCallbackWrapper,
    private val repository: DownloadRecordDao,
    private val refLibAdapter: DownloadAdapterManager?,
    running: Boolean,
) {
    /**
     * Counts start attempts; both start methods raise it, and suspend and resetRunCount clear it.
     * When tryRetry follows startDownloadTask, the fourth failed attempt (runCount 4) is the first
     * that is refused.
     */
    private var runCount = 0
    /**
     * Error code from the last accepted retry, passed to onError on the next start.
     */
    private var errorCode = 0
    /**
     * Set by cancel and cleared only by reset; every start path and tryRetry check it.
     */
    @Volatile
    private var cancelled = false
    private var progress = 0
    var record: FileDownloadRecord = record
    /**
     * The setter clamps the value, so 0 or -3 is stored as 1.
     */
    var concurrency = 1
        set(value) {
            field = max(value, 1)
        }
    /**
     * Changed only through setProgress.
     */
    var isRetryable = true
        private set
    /**
     * startTask skips starting while this is false and checks it again before handing off to the
     * ref-lib adapter.
     */
    @Volatile
    private var running: Boolean = running
    private var lastErrorMessage = ""
    var suggestion = ""
    var url = ""
    /**
     * Milliseconds, used as both the first delay and the period of the fake-transcoding timer.
     */
    private var fakeTranscodeDelay: Long = 1800

    /**
     * Non-null only while a fake-transcoding timer exists; pause, cancel, suspend and onTimeEnd
     * shut it down and null it.
     */
    private var executor: ScheduledExecutorService? = null
    private var handler: Handler? = null

    init {
        // RemoteConfig驱动假转码显示时间
        val paramConfig =
            CMSService.getInstance().getParamConfig("clouddrive_dl_fake_transcoding_time", "1800")
        // A value that is not a number falls back to 1800, so "abc" gives 1800 and "3000" gives
        // 3000.
        fakeTranscodeDelay = paramConfig.toLongOrNull() ?: 1800
    }

    /**
     * Set when the provider accepts a retry, so the next startDownloadTask calls onError instead
     * of onStart; every start attempt clears it.
     */
    @Volatile
    private var retryPending = false

    /** 当前任务的记录 ID（对应 [FileDownloadRecord.recordId]） */
    val recordId2: String
        get() = record.recordId

    fun setRunning(running: Boolean) {
        this.running = running
    }

    /**
     * For m3u8 records the last extension is replaced: "a.b.ts" becomes "a.b.m3u8" and "movie"
     * becomes "movie.m3u8". ".x" keeps its dot at index 0 and becomes ".x.m3u8". Other records
     * keep their name.
     */
    private fun resolveFileName(): String {
        var fileName = record.fileName
        if (record.isM3u8Dl) {
            // m3u8 下载单独处理文件名
            if (fileName.lastIndexOf(".") > 0) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."))
            }
            fileName += ".m3u8"
        }
        return fileName
    }

    /**
     * Returns false without asking the provider when the task is cancelled or runCount is above 3;
     * a null provider also means no retry. Only an accepted retry stores the code and message.
     */
    fun tryRetry(errorCode: Int, message: String): Boolean {
        if (cancelled || (runCount != 0 && runCount > 3)) {
            return false
        }
        return (processProvider?.onCheck(record, errorCode, message) == true).also { needRetry ->
            if (needRetry) {
                this.errorCode = errorCode
                lastErrorMessage = message
                retryPending = true
            }
        }
    }

    /** 执行下载任务的初始化，出错时判断是否重试 */
    @Throws(RemoteException::class)
    fun startDownloadTask(): Boolean {
        // Local copy, so a reset during this call does not switch the record being handled.
        val record = this.record
        if (record.state != Downloading) {
            return false
        }
        var exception: Exception? = null
        try {
            if (runCount > 0 && retryPending) {
                initializeProvider.onError(record, errorCode, lastErrorMessage)
            } else {
                initializeProvider.onStart(record)
            }
            record.setFileNameLocalInReal(resolveFileName())
        } catch (e: Exception) {
            exception = e
        } finally {
            // Runs even when init throws, so failed attempts count toward the retry limit.
            runCount++
            retryPending = false
        }

        // The listener calls may have changed the state, so it is read again here.
        val state = record.state
        ULog.i("FileDownloadTask", "[$recordId2] startDownloadTask end state = $state, cancelled = $cancelled, runCount = $runCount, exception = $exception")

        // Init finished the download itself; the method saves the record, notifies finish, and
        // returns false so no transfer starts.
        if (record.state === Downloaded) {
            processProvider?.onDeleted(record)
            repository.updateRecord(record)
            callbackWrapper.notifyFinish(record)
            return false
        }

        // A cancel, pause or suspend during init ends here with no save and no error report.
        if (cancelled || state === Pause || state === Suspend) {
            return false
        }

        if (exception != null) {
            // Fail is set before the retry check. On an accepted retry the record is re-inserted
            // under its session id (empty when null), and the method still returns false.
            record.state = Fail
            var message = ""
            var errorCode = 0
            if (exception != null) {
                message = exception.message ?: ""
            }
            // Any other exception gives code 0 with its message, or an empty message if it has
            // none.
            if (exception is ErrorCodeException) {
                errorCode = exception.statusCode
            }
            val needRetry = tryRetry(errorCode, message)
            if (needRetry) {
                FileDownloadManager.getInstance().insertRecord2(this.record.sessionId ?: "", record)
            } else {
                processProvider?.onFailure(record, errorCode, message, "download_fail_node_pre_request")
                repository.updateRecord(record)
                callbackWrapper.notifyError(record, errorCode, message)
                return false
            }
        } else {
            // Success saves the record and returns true, so the caller starts the transfer.
            repository.updateRecord(record)
            return true
        }
        return false
    }

    /**
     * Folders skip the init listener: this counts the run, posts the folder callback to
     * ThreadManager pool 2, and syncs concurrency.
     */
    fun startFolderDownloadTask(sessionId: String): Boolean {
        val snapshot = record
        ULog.i("FileDownloadTask", "[$recordId2] startFolderDownloadTask state = ${snapshot.state}, cancelled = $cancelled")

        if (cancelled || snapshot.state !== Downloading) {
            return false
        }

        runCount++
        retryPending = false

        // 通过 ThreadManager 异步通知文件夹任务回调
        if (callbackWrapper.isAvailable()) {
            ThreadManager.post(2, FolderNotifyTask(callbackWrapper, snapshot, sessionId))
        }

        syncSessionTaskState()
        return true
    }

    private fun syncSessionTaskState() {
        // Pushes this task's concurrency to the manager, keyed by record id.
        FileDownloadManager.getInstance().setTaskState(record.recordId, concurrency)
    }

    fun pause() {
        // A Converting state is kept; the scan is marked paused only if it is enabled and
        // unfinished.
        if (record.state !== Converting) {
            record.state = Pause
        }
        // 扫描处理
        if (record.isFileScanEnable && !record.isScanFinish) {
            record.scanState = FileScanState.SCAN_PAUSE
        }
        // Stops the timer from posting further ticks.
        executor?.shutdown()
        executor = null
    }

    fun cancel() {
        // Leaves record.state unchanged; the start paths read the flag instead.
        cancelled = true
        executor?.shutdown()
        executor = null
    }

    /** 替换记录并清除取消标记 */
    fun reset(record: FileDownloadRecord) {
        this.record = record
        cancelled = false
    }

    fun suspend() {
        // Clears the attempt count so the retry limit starts over; only Downloading or Queueing
        // records become Suspend.
        runCount = 0
        if (record.state === Downloading || record.state === Queueing) {
            record.state = Suspend
        }
        executor?.shutdown()
        executor = null
    }

    val isGroupRecord: Boolean
        get() = record.isGroup

    fun updateConcurrency(concurrency: Int) {
        this.concurrency = max(concurrency, 1)
        syncSessionTaskState()
    }

    fun resetRunCount() {
        runCount = 0
    }

    /** 进入假转码状态，计时结束后重新开始任务 */
    fun startFakeTranscoding() {
        ULog.i("FileDownloadTask", "transToFakeVideoTranscoding")

        var remainingDelayMs = fakeTranscodeDelay
        //record 状态变成转码中
        record.state = Transforming

        // An existing timer is kept, but the state is still saved and the resolution still
        // notified.
        if (executor == null) {
            // Handler 绑定主线程 Looper
            if (handler == null) {
                handler = TaskHandler(this, Looper.getMainLooper())
            }
            executor = Executors.newScheduledThreadPool(1)
            // With the default 1800 the first tick comes after 1.8 s. The tick's onTimeEnd shuts
            // the executor down, so it does not repeat.
            executor?.scheduleWithFixedDelay(
                /* command = */ Runnable {
                    handler?.sendEmptyMessage(0)
                },
                /* initialDelay = */ remainingDelayMs,
                /* delay = */ remainingDelayMs,
                /* unit = */ TimeUnit.MILLISECONDS
            )
        }
        repository.updateRecord(record)
        notifyResolutionCallback(callbackWrapper, record)
    }

    // 假转码计时结束的回调
    internal fun onTimeEnd() {
        ULog.i("FileDownloadTask", "[${record.fileName}] onTimeEnd ")
        executor?.shutdown()
        executor = null

        AsyncExecutor.execute {
            startTask()
        }

    }

    private fun startTask() {
        if (cancelled) {
            return
        }
        // Marks transcoding as done before the finish check and save, so the record shows
        // Downloading even if running is false below.
        record.state = Downloading
        record.videoTransStatus = DlVideoTransStatus.ALREADY_SUCCESS.status

        processProvider?.onFinishCheck(record, true, true, 0, "")
        repository.updateRecord(record)

        val sessionId = record.sessionId ?: ""
        val recordId = recordId2
        val downloadFileName = record.fileName
        ULog.i("FileDownloadTask", "startTask, record.filename is $downloadFileName")
        
        if (!running) {
            ULog.e("FileDownloadTask", "[$sessionId][$recordId] running false continue")
            return
        }

        val startResult = if (record.isFolder) {
            startFolderDownloadTask(sessionId)
        } else {
            val ret = startDownloadTask()
            if (ret && running) {
                // Only after a successful file start; if the adapter's startTask returns true, the
                // provider's onCanceled is called.
                refLibAdapter?.getImpl(record.dlRefLib)?.let { impl ->
                    if (impl.startTask(record)) {
                        processProvider?.onCanceled(record)
                    }
                }
                val recordId = record.recordId
                val state = record.state
                val dlRefLib = record.dlRefLib
                ULog.i("FileDownloadTask", "[$recordId] startDownload record state = $state,DlRefLib = $dlRefLib")
            }
            ret
        }
        // Any false result, including a queued retry or a pause, makes the manager reset the
        // record.
        if (!startResult) {
            val state = record.state
            val name = record.fileName
            val running = running
            ULog.e(
                "FileDownloadTask",
                "[${recordId2}] startTask fail record state = $state, name = $name, running: $running"
            )
            FileDownloadManager.getInstance().resetRecord(
                sessionId, recordId
            )
        }
    }

    /**
     * Stored only; nothing in this class reads progress except getProgress.
     */
    fun setProgress(progress: Int, retryable: Boolean) {
        this.progress = progress
        this.isRetryable = retryable
    }

    fun getProgress(): Int {
        return progress
    }

    companion object {

        internal class FolderNotifyTask(
            private val callbackWrapper: SessionCallbackWrapper,
            private val record: FileDownloadRecord,
            private val sessionId: String,
        ) : Runnable {
            override fun run() {
                // Sends the snapshot taken when the task was posted.
                callbackWrapper.notifyFolderDownload(sessionId, record, false, true)
            }
        }

        internal class ResolutionNotifyTask(
            private val callbackWrapper: SessionCallbackWrapper,
            private val record: FileDownloadRecord,
        ) : Runnable {
            override fun run() {
                callbackWrapper.notifyResolution(
                    record,
                    record.resolution ?: "",
                    true,
                    false
                )
            }
        }

        private fun notifyResolutionCallback(callbackWrapper: SessionCallbackWrapper, record: FileDownloadRecord) {
            if (callbackWrapper.isAvailable() && !TextUtils.isEmpty(record.resolution)) {
                ThreadManager.post(2, ResolutionNotifyTask(callbackWrapper, record))
            }
        }

        private class TaskHandler(task: FileDownloadTask, looper: Looper) :
            Handler(looper) {
            /**
             * The weak reference keeps a pending main-looper message from holding the task alive;
             * if the task was collected, the message is dropped.
             */
            private val weakRef: WeakReference<FileDownloadTask> = WeakReference(task)
            override fun handleMessage(msg: Message) {
                // Every message, whatever its what value, ends the fake-transcoding phase.
                val task = weakRef.get() ?: return
                task.onTimeEnd()
            }
        }
    }
}
