/*
 * Downloads remote resources into an app directory through a mutex-guarded queue capped at
 * maxConcurrent running tasks. addTask reports success at once when the extracted directory for a
 * URL already exists; otherwise it wraps the event block in progress, completed and failed
 * adapters and launches doDownload. doDownload builds a DownloadRecord keyed by the URL-encoded
 * address and enqueues it. startNext then takes queued tasks, runs downloadFile, records the final
 * status, reports the result on callbackScope and calls itself again to drain the queue.
 */
package com.bririlin.kmp_ai_studio.image_editor.download

import app.files.FileServiceHolder
import app.files.fromPath
import app.network2.AppInfo
import app.network2.FileUtils2
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp_ai_studio.image_editor.resource.ASFetchResourceCallback
import com.bririlin.kmp_ai_studio.image_editor.resource.FetchEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

/**
 * maxConcurrent is compared with the size of activeIds in startNext; with the default of 1,
 * downloads run one after another.
 */
class ASDownloadManager(private val maxConcurrent: Int = 1,
                        private val context: CoroutineContext = Dispatchers.Default) {

    private val baseDir: String = FileUtils2.getAppPath("AIStudio/Download/")
    private val subDir: String = "/ResEffect/"

    private val scope: CoroutineScope = createMainScope()
    /**
     * Tasks wait here until startNext removes them.
     */
    private val tasks = mutableListOf<DownloadTask>()
    /**
     * Holds record ids of tasks currently downloading.
     */
    private val activeIds = mutableSetOf<String>()
    /**
     * Guards tasks, activeIds and the status changes made in startNext.
     */
    private val mutex = Mutex()
    private val progressFlow = MutableStateFlow<Map<String, Float>>(emptyMap())
    private val callbackScope : CoroutineScope  = createDefaultScope()

    init {
        baseDir.fromPath()
    }

    fun addTask(
        remoteUrl: String,
        resourceType: String,
        block: (FetchEvent) -> Unit

    ) {

        // A finished download is reported synchronously on the caller's thread and nothing is
        // queued.
        if (isDownloaded(remoteUrl)) {
            block.invoke(FetchEvent.onSuccess(remoteUrl, getLocalPath(remoteUrl)))
            return
        }

        val cb = ASFetchResourceCallback(
            ProgressCallbackAdapter(block),
            CompletedCallbackAdapter(block),
            FailedCallbackAdapter(block)
        )

        if (isDownloaded(remoteUrl) && getLocalPath(remoteUrl).isNotBlank()) {
            cb.onSuccess?.invoke(remoteUrl, getLocalPath(remoteUrl))
        }

        // The download runs in the main scope, so addTask returns before any event arrives.
        scope.launch {
            doDownload(remoteUrl, resourceType, cb)
        }
    }

    /** The name the resource manager's download paths use for [addTask]; [block] gets every fetch event. */
    fun download(remoteUrl: String, resourceType: String?, block: (FetchEvent) -> Any?) {
        // A null resource type is passed on as an empty string.
        addTask(remoteUrl, resourceType.orEmpty()) { block(it) }
    }

    private suspend fun doDownload(
        url: String,
        type: String,
        callback: ASFetchResourceCallback
    ) {

        // Checked again because the directory may have appeared between addTask and this coroutine
        // running.
        if (isDownloaded(url)) {
            callback.onSuccess?.invoke(url, getLocalPath(url))
            return
        }

        if (!FileUtils2.isDirectory(baseDir)) {
            FileServiceHolder.provider.createDirectory(baseDir.fromPath(), false)
        }
        // The encoded URL serves both as the record id and as the file name. For baseDir "D/" and
        // id "abc", output is "D/abc" and outputUnzip is "D//ResEffect/abc", the same path that
        // isDownloaded checks.
        val encodeUrl =  AppInfo.encodeUrlParam(url)
        val dstUrl = baseDir+encodeUrl
        val dstDir = buildPath(encodeUrl)

        val record: DownloadRecord = DownloadRecord(
            id = encodeUrl,
            url = url,
            resourceType = type,
            status = DownloadStatus.QUEUED,
            totalBytes = 0,
            downloadedBytes = 0L,
            output = dstUrl,
            outputUnzip = dstDir
        )

        enqueue(record, callback)
    }


    private suspend fun enqueue(record: DownloadRecord, cb: ASFetchResourceCallback) {
        val task = DownloadTask(record, cb)
        mutex.withLock { tasks += task }
        startNext()
    }

    private suspend fun startNext() {
        // Returns when the cap is reached; the running task's own recursive call picks up what
        // remains.
        mutex.withLock { if (activeIds.size >= maxConcurrent) return }

        var task: DownloadTask? = null
        try {
            mutex.withLock {
                if (tasks.isEmpty()) return
                task = tasks.firstOrNull { it.record.status == DownloadStatus.QUEUED }
                tasks.remove(task)
                if (task?.record != null) {
                    activeIds += task!!.record.id
                    task!!.record.status = DownloadStatus.DOWNLOADING
                }
            }

            // Stays null when no queued task was found, and null is handled as a failure.
            val success = task?.downloadFile()

            mutex.withLock {
                task?.record?.status =
                        if (success == true) DownloadStatus.COMPLETED else DownloadStatus.FAILED
                activeIds.remove(task?.record?.id)
            }

            // Success is reported with the original URL and the extracted directory, and only when
            // both the id and outputUnzip are non-empty.
            if (success == true && task?.record != null && !task?.record?.id.isNullOrEmpty() && !task?.record?.outputUnzip.isNullOrEmpty()) {
                // Callbacks go to callbackScope so the queue can move on without waiting for them.
                callbackScope.launch {
                    task?.callback?.onSuccess?.invoke(task?.record?.url.orEmpty(), task?.record?.outputUnzip.orEmpty())
                }
            } else {
                callbackScope.launch {
                    task?.callback?.onFailure?.invoke("-1", "downloadtask create failed")
                }
            }

            // Continue with the next task
            startNext()
        } catch (e: Throwable) {
            mutex.withLock {
                if (task != null) {
                    activeIds -= task!!.record.id
                }
            }
            if (task != null) {
                task?.record?.status = DownloadStatus.FAILED
                // Unlike the normal failure path, which sends "-1", this one sends the task's URL
                // and the exception message.
                task?.callback?.onFailure?.invoke(task!!.record.url, e.message ?: "Download failed")

                // Continue with the next task
                startNext()
            }
        }
    }

    // Local path of the extracted resource for a URL
     fun getLocalPath(url: String?): String {
        // A null or empty URL yields an empty path.
        if (url.isNullOrEmpty()) return ""

        val encode = AppInfo.encodeUrlParam(url)
        val dirPath = buildPath(encode)

        return dirPath
    }


    /**
     * Plain concatenation: no separator is added between the parts.
     */
    fun buildPath(taskId: String): String = baseDir + subDir + taskId


    fun isDownloaded(url: String): Boolean {
        val taskId = AppInfo.encodeUrlParam(url)
        val path = buildPath(taskId)

        // Only the directory's existence is checked, not its contents.
        return FileUtils2.isDirectory(path)
    }


}
