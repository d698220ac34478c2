/*
 * Hands chat resource downloads to one shared TaskManager and sends each id's outcome to every
 * listener that asked for it. download turns a DownloadTask2 into a DownloadRequest whose
 * callbacks return to this same object, and records a TrackedDownload for the id in tasksById.
 * onStart opens a trace span for that entry. onSuccess or onFailure removes the entry and calls
 * finish, which notifies the listeners, closes the span and reports the stat. tasksById is touched
 * only inside synchronized blocks, and listener callbacks run after the lock is released.
 */
package com.alrivik.feature.aichat

import com.alrivik.chat.config.ChatConfigItem
import com.alrivik.chat.config.download.DownloadListener2
import com.alrivik.chat.config.download.DownloadResult
import com.alrivik.chat.config.download.DownloadTask2
import com.alrivik.chat.config.download.DownloaderDelegate
import com.alrivik.chat.trace.ChatTraceLogger
import com.alrivik.chat.trace.TraceInfo
import com.alrivik.chat.trace.TraceSpanHelper
import com.alrivik.chat.trace.reportStat
import com.alrivik.feature.download.DownloadCallback
import com.alrivik.feature.download.DownloadRequest
import com.alrivik.feature.download.Priority
import com.alrivik.feature.download.TaskManager
import downloadstat.toFileMap
import downloadstat.toResultMap
import java.io.File

object ChatResourceDownloadManager : DownloaderDelegate, DownloadCallback {

    private val downloadService: Lazy<TaskManager> = lazy {
        TaskManager()
    }
    /**
     * Maps download id to the entry whose listeners await that id; an entry lives from
     * registration in download until the first success or failure callback removes it.
     */
    private val tasksById = HashMap<Int, TrackedDownload>()

    override fun onStart(downloadId: Int, totalBytes: Long) {
        // A callback for an id with no entry is ignored, so no span is started for downloads this
        // object does not track.
        val trackedDownload = synchronized(tasksById) { tasksById[downloadId] } ?: return
        trackedDownload.startTrace()
        ChatTraceLogger.debug("ChatResourceManager", "onStart() called with: downloadId = [$downloadId], totalBytes = [$totalBytes]")
    }

    override fun onRetry(downloadId: Int) {
        ChatTraceLogger.debug("ChatResourceManager", "onRetry() called with: downloadId = [$downloadId]")
    }

    override fun download(task: DownloadTask2, config: ChatConfigItem?, listener: DownloadListener2?) {
        val url = task.url
        // With no explicit id, the url's hashCode is the id, so two tasks for the same url without
        // ids share one entry and one transfer.
        val downloadId = task.id ?: url.hashCode()
        val downloadTask = DownloadRequest.Builder().apply {
            setUrl(url)
            setDownloadId(downloadId)
            setPriority(Priority.HIGH)
            setSavePath(task.directory + File.separator + task.fileName)
            setListener(this@ChatResourceDownloadManager)
        }.build()
        // When the TaskManager already runs this id, no new request is submitted and the caller's
        // listener joins the existing entry.
        if (downloadService.value.containsTask(downloadId)) {
            val exists = synchronized(tasksById) {
                tasksById[downloadId]?.also { trackedDownload ->
                    listener?.let {
                        trackedDownload.listeners.addListener(it)
                    }
                } != null
            }
            // A task the TaskManager holds but this map does not track has nothing to deliver
            // results to this listener, so the listener fails at once with "error:other one
            // downloading".
            if (!exists) {
                listener?.onResult(DownloadResult(
                    task, false, "", "",
                    "error:other one downloading", null))
            }
            return
        }
        // The task and its listener are registered before addTask, so early callbacks find them.
        // getOrPut keeps an entry that already exists.
        val trackedDownload = synchronized(tasksById) {
            tasksById.getOrPut(downloadId) { TrackedDownload(task) }.also { tracked ->
                listener?.let {
                    tracked.listeners.addListener(it)
                }
            }
        }
        val ret = downloadService.value.addTask(downloadTask)
        ChatTraceLogger.debug("ChatResourceManager", "add download task url=$url, downloadId=$downloadId, ret=$ret")
        // A return of -1 means addTask failed. Unless a task with this id still runs and will
        // finish the entry, the entry is removed and all its listeners hear the failure.
        if (ret == -1 && !downloadService.value.containsTask(downloadId)) {
            val failed = synchronized(tasksById) {
                // The identity check removes only the entry this call created, never one that
                // another call has put under the same id since.
                if (tasksById[downloadId] === trackedDownload) tasksById.remove(downloadId) else null
            }
            failed?.listeners?.onResult(DownloadResult(
                task, false, "", "",
                "add download task failed", null))
        }
    }

    override fun onProgress(downloadId: Int, downloadedBytes: Long, totalBytes: Long) {
    }

    override fun onSuccess(downloadId: Int, filePath: String, unzipPath: String?) {
        ChatTraceLogger.debug("ChatResourceManager", "onSuccess() called with: downloadId = [$downloadId], filePath = [$filePath], unzipPath = [$unzipPath]")
        // Removing under the lock means only the first terminal callback for an entry delivers a
        // result, and a repeat finds nothing and returns.
        val trackedDownload = synchronized(tasksById) {
            tasksById.remove(downloadId)
        } ?: return
        trackedDownload.finish(
            DownloadResult(
                task = trackedDownload.task, success = true,
                path = filePath, unzipPath = unzipPath, errorCode = "success", errorMsg = null
            )
        )
    }

    override fun onFailure(downloadId: Int, statusCode: Int, errMsg: String) {
        ChatTraceLogger.debug("ChatResourceManager", "onFailure() called with: downloadId = [$downloadId], statusCode = [$statusCode], errMsg = [$errMsg]")
        val trackedDownload = synchronized(tasksById) {
            tasksById.remove(downloadId)
        } ?: return
        trackedDownload.finish(
            DownloadResult(
                task = trackedDownload.task, success = false,
                errorCode = "$statusCode", errorMsg = errMsg,
            )
        )
    }

    /**
     * Per-id state: the task, its waiting listeners and its trace; startTimeMillis is taken when
     * download registers the entry, so inner_cost includes any queue time before onStart.
     */
    private class TrackedDownload(var task: DownloadTask2) {
        var trace: TraceInfo? = null
        val listeners = DownloadListenerList()
        val startTimeMillis: Long = System.currentTimeMillis()

        fun startTrace() {
            val bussData = task.toFileMap()
            val span = TraceSpanHelper.startSpan("chat_resource_download",
                null, bussData
            )
            trace = TraceInfo(span = span, map = bussData)
        }

        /**
         * Listeners hear the result before any tracing work, so the stat report is not on their
         * path.
         */
        fun finish(result: DownloadResult) {
            listeners.onResult(result)
            val elapsed = System.currentTimeMillis() - startTimeMillis
            // If onStart never ran, trace is null and a fresh TraceInfo is used, so no span is
            // ended and the stat is reported with an empty span id.
            val traceInfo = trace ?: TraceInfo()
            traceInfo.success = result.success
            traceInfo.map.putAll(result.toResultMap())
            traceInfo.map["inner_cost"] = elapsed.toString()
            traceInfo.span?.let { traceInfo.span?.let { span ->
                TraceSpanHelper.endSpan(span, traceInfo.success, traceInfo.map)
            } }
            reportStat("chat_resource_download",
                trace?.spanId ?: "", traceInfo)
        }
    }
}
