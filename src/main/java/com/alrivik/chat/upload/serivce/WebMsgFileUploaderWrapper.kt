/*
 * Connects a web page to the host file picker and an UploadStore, exchanging JSON messages through
 * a WebMessageBridger. Page events arrive in setStateListener and open the picker, request status,
 * release a session or re-upload tasks. Picker output comes back through the companion's
 * handlePickOriginResult, becomes UploadTasks in a session from the store, and is uploaded by
 * uploadFiles. Every task is serialised by toJson into "finish_chat_file_pick" or
 * "chat_file_status_report" messages, and onProgress sends the latter as uploads advance. All
 * coroutines share one MainScope, which release cancels after detaching from the store and the
 * bridger.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.config.cms.PelreTo
import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat.trace.ChatTraceLogger
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.PickOriginResult
import com.alrivik.chat.upload.PickResult
import com.alrivik.chat.upload.UploadFileData
import com.alrivik.chat.upload.UploadFileMapper
import com.alrivik.chat.upload.UploadSizeLimit
import com.alrivik.chat.web.ContentStateBinder
import com.alrivik.chat.web.FromWebMessage
import com.alrivik.chat.web.ToWebMessage
import com.alrivik.chat.web.WebMessageBridger
import com.alrivik.chat.web.optStringOrNull
import app.delegate2.AppHostDelegateHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.context2.Logger2
import org.json.JSONArray
import org.json.JSONObject

class WebMsgFileUploaderWrapper(
    private val messageBridger: WebMessageBridger,
    private val uploader: UploadStore
) : ContentStateBinder, UploadProgressListener {

    /**
     * Holds every coroutine this wrapper starts; a plain launch without a dispatcher runs on the
     * main thread, and release cancels the scope.
     */
    private val scope = MainScope()

    init {
        // Registering at construction means page events reach setStateListener immediately;
        // release removes the registration.
        messageBridger.addListener(this)
    }

    /**
     * The JSON is built on the caller's thread, and only the send runs on Main; total defaults to
     * true because the picker finish lists a whole batch.
     */
    private fun notifyFilePickerFinish(session: UploadSession, tasks: List<UploadTask>, isTotal: Boolean = true) {
        val jsonObject = JSONObject()
        jsonObject.put("session_id", session.sessionId)
        jsonObject.put("total", isTotal)
        val files = JSONArray()
        tasks.forEach { task ->
            files.put(task.toJson())
        }
        jsonObject.put("files", files)

        scope.launch(Dispatchers.Main) {
            messageBridger.sendMessage(ToWebMessage("finish_chat_file_pick", jsonObject))
        }
    }

    /**
     * Same payload as the picker finish but with the status event; isTotal false tells the page
     * the list covers only some of the session's tasks.
     */
    private fun notifyFileState(session: UploadSession, tasks: List<UploadTask>, isTotal: Boolean) {
        val jsonObject = JSONObject()
        jsonObject.put("session_id", session.sessionId)
        jsonObject.put("total", isTotal)
        val files = JSONArray()
        tasks.forEach { task ->
            files.put(task.toJson())
        }
        jsonObject.put("files", files)

        scope.launch(Dispatchers.Main) {
            messageBridger.sendMessage(ToWebMessage("chat_file_status_report", jsonObject))
        }
    }

    private fun notifyTaskState(session: UploadSession, task: UploadTask) {
        notifyFileState(session, listOf(task), false)
    }

    /**
     * Runs the conversion on Default and ignores an empty pick, so the page gets no finish message
     * when nothing was chosen.
     */
    private fun handlePickOriginResult(pickOriginResult: PickOriginResult) {
        scope.launch(Dispatchers.Default) {
            if (pickOriginResult.data.isNotEmpty()) {
                val timeStart = System.currentTimeMillis()
                val pickResult = PickResult(
                    pickOriginResult.code, pickOriginResult.data.map {
                        UploadFileMapper.convert(it)
                    }
                )
                val timeAfter = System.currentTimeMillis()
                val fileInfos = pickResult.data.let { file ->
                    file.map {
                        // Every picked file starts as UPLOADING with progress 0, whatever its
                        // later task state.
                        UploadFileState(
                            state = UploadFileState.UploadingState.UPLOADING,
                            progress = 0f,
                            data = it
                        )
                    }
                }
                // This inner launch has no dispatcher, so it leaves Default and runs the session
                // work on the main thread.
                scope.launch {
                    // throw exception
                    val session = uploader.loadSession(null)!!

                    val results = mutableMapOf<UploadTask, TaskFuture>()
                    val uploadFiles = mutableListOf<UploadFileData>()
                    fileInfos.forEach { state ->
                        val task = session.getTask(state.data.fileId)
                        val future = task?.resultDeferred
                        // A file that already has a task with a result deferred is reused only
                        // while the PelreTo flag is on; otherwise it gets a new task. For example,
                        // with three files, one already tracked and the flag on, two new tasks are
                        // created and one existing future is kept.
                        if (task != null && future != null && PelreTo.INSTANCE.isDefaultFlagEnabled()) {
                            results[task] = TaskFuture(state.data, future)
                        } else {
                            uploadFiles.add(state.data)
                        }
                    }

                    val tasks = uploadFiles.map { data ->
                        UploadTask(session = session, data = data)
                    }

                    // Sent before uploading starts and lists only the new tasks, not the reused
                    // ones.
                    notifyFilePickerFinish(session, tasks)

                    results.putAll(uploadFiles(session, tasks))

                    // Awaits the futures one after another purely for logging; the page learns
                    // results from the per-task reports.
                    results.forEach { (_, taskFuture) ->
                        val result = taskFuture.future.await()
                        if (result.isSuccess) {
                            ChatTraceLogger.instance.debug("WebFileUploader", "handlePickOriginResult success: ${taskFuture.data.fileName}")
                        } else {
                            ChatTraceLogger.instance.debug("WebFileUploader", "handlePickOriginResult fail: ${taskFuture.data.fileName}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Unknown file types give a null mime_type, and material_id and url stay null until the task
     * has a result.
     */
    private fun UploadTask.toJson(): Any? {
        return JSONObject().also { json ->
            json.put("mime_type", when (data.fileType) {
                FileType.image -> "image/url"
                FileType.doc -> "doc/url"
                else -> null
            })
            json.put("cache_id", this.data.cacheId)
            json.put("file_path", this.data.filePath)
            json.put("file_name", this.data.fileName)
            json.put("file_size", this.data.fileSize)
            json.put("material_id", result?.resKey)
            json.put("url", result?.url)
            json.put("upload_progress", progress)
            val meta = data.meta
            // Image dimensions are written only when the meta is an UploadSizeLimit.
            if (meta is UploadSizeLimit) {
                json.put("image_width", meta.width)
                json.put("image_height", meta.height)
            }
            // Unfinished tasks map to "pre_upload" while WAITING and "uploading" otherwise.
            // Finished ones map to "finished" on success, else by error code, with any other or
            // null code giving "upload_failed".
            json.put("file_status", if (state != TaskState.FINISH) {
                if (state == TaskState.WAITING) "pre_upload" else "uploading"
            } else when (result?.isSuccess == true) {
                    true -> "finished"
                    else -> when (result?.errorCode) {
                        UploadErrorCode.REVIEW_FAIL -> "audit_not_pass"
                        UploadErrorCode.FILE_TOO_LARGE -> "file_too_big"
                        UploadErrorCode.FILE_FORMAT_ERROR -> "format_error"
                        else -> "upload_failed"
                    }
                }
            )
        }
    }

    /**
     * The data and progress arguments are unused; the report reads the task's own progress through
     * toJson.
     */
    override fun onProgress(task: UploadTask, data: UploadFileData, progress: Float) {
        notifyFileState(task.session, listOf(task), false)
    }

    /**
     * Returns an empty map for an unknown session. Each task with a deferred gets an immediate
     * single-task report, and this wrapper is re-attached as its progress listener.
     */
    fun getTaskResults(sessionId: String): MutableMap<UploadTask, TaskFuture> {
        val results = mutableMapOf<UploadTask, TaskFuture>()
        val session = uploader.getSession(sessionId)
        session?.tasks?.values?.forEach { task ->
            val future = task.resultDeferred
            if (future != null) {
                results[task] = TaskFuture(task.data, future)
                notifyFileState(session, listOf(task), false)
                task.removeProgressListener(this)
                task.addProgressListener(this)
            }
        }
        return results
    }

    override fun setStateListener(message: FromWebMessage) {
        // Events other than the four below are ignored.
        when (message.event) {
            "open_chat_file_picker" -> {
                scope.launch {
                    message.data?.let { data ->
                        val fileType = data.optStringOrNull("file_type") ?: return@let
                        val maxCount = data.optInt("max_counts", 5)
                        when {
                            fileType == "image" -> {
                                AppHostDelegateHolder.delegate.pickFile(maxCount, true, UploadResultCallback(this@WebMsgFileUploaderWrapper))
                            }
                            fileType == "doc" -> {
                                // Document picks default to the "ALL_DOC" filter and use a
                                // ReviewResultCallback rather than the image callback.
                                val fileFilter = data.optString("file_filter", "ALL_DOC")
                                AppHostDelegateHolder.delegate.pickFileWithType(maxCount, fileFilter, ReviewResultCallback(this@WebMsgFileUploaderWrapper))
                            }
                        }
                    }
                }
            }
            "chat_get_file_status" -> {
                message.data?.let { data ->
                    val sessionId = data.optStringOrNull("session_id") ?: return@let
                    scope.launch {
                        uploader.getSession(sessionId)?.let { session ->
                            notifyFileState(session, session.tasks.values.toList(), true)
                        }
                    }
                }
            }
            "chat_file_upload_release" -> {
                scope.launch {
                    message.data?.let { data ->
                        data.optStringOrNull("session_id")?.let { sessionId ->
                            uploader.getSession(sessionId)?.let { session ->
                                stopSession(session, "web release")
                            }
                        }
                    }
                }
            }
            "chat_file_reupload" -> {
                // A missing cache_ids array stops handling; blank entries are dropped before
                // matching.
                message.data?.let { data ->
                    val cacheIds = data.optJSONArray("cache_ids")?.let { jsonArray ->
                        mutableListOf<String>().apply {
                            for (index in 0..jsonArray.length()) {
                                add(jsonArray.optString(index))
                            }
                        }
                    }
                    data.optString("session_id").let { sessionId ->
                        val validCacheIds = cacheIds?.filter { it.isNotEmpty() } ?: return@let
                        scope.launch {
                            uploader.getSession(sessionId)?.let { session ->
                                val tasks = session.tasks.values.filter { it.data.cacheId in validCacheIds }
                                if (tasks.isEmpty()) return@launch
                                uploadFiles(session, tasks)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The page always gets a full-session report after the store call, whatever the reason string.
     */
    suspend fun stopSession(session: UploadSession, reason: String) {
        uploader.attachUploadId(session, reason)
        notifyFileState(session, session.tasks.values.toList(), true)
    }

    suspend fun getSession(sessionId: String?): UploadSession? {
        return uploader.loadSession(sessionId)
    }

    fun getMessageBridger(): WebMessageBridger {
        return messageBridger
    }

    fun getUploader(): UploadStore {
        return uploader
    }

    /**
     * Each file goes to applyOptions. The session gets attachUploadId with "user remove" only when
     * it has no tasks left, and a full report follows in both cases.
     */
    suspend fun removeFiles(session: UploadSession, files: List<UploadFileData>) {
        files.forEach {
            uploader.applyOptions(session, it)
        }
        if (session.tasks.isEmpty()) {
            uploader.attachUploadId(session, "user remove")
        }
        notifyFileState(session, session.tasks.values.toList(), true)
    }

    suspend fun uploadFiles(session: UploadSession, tasks: List<UploadTask>): MutableMap<UploadTask, TaskFuture> {
        val results = mutableMapOf<UploadTask, TaskFuture>()
        // Listeners and task states are updated for all tasks before any upload begins, so the
        // full report below already shows their new states.
        tasks.forEach {
            it.removeProgressListener(this)
            it.addProgressListener(this)
            uploader.updateTaskState(session, it)
        }
        notifyFileState(session, session.tasks.values.toList(), true)

        // Each future completes asynchronously; the returned map holds one entry per task
        tasks.forEach { task ->
            val future = scope.async(Dispatchers.IO) {
                // A null result from prepareUpload throws inside the deferred, so the caller sees
                // the failure on await and the per-task report is skipped.
                val result = uploader.prepareUpload(task)!!
                notifyTaskState(session, task)
                result
            }
            results[task] = TaskFuture(task.data, future)
        }
        // Tasks are map keys, so a list that repeats a task yields fewer entries than tasks and
        // this check fails.
        Logger2.assertTrue(results.size == tasks.size)
        return results
    }

    /**
     * Cancelling the scope last stops pending sends and running upload coroutines after the
     * listener is removed.
     */
    fun release() {
        uploader.release()
        messageBridger.removeListener(this)
        scope.cancel()
    }

    companion object {
        /** Hands a picker result to its wrapper; the picker callbacks reach it through here. */
        @JvmStatic
        fun handlePickOriginResult(wrapper: WebMsgFileUploaderWrapper, result: PickOriginResult) =
            wrapper.handlePickOriginResult(result)
    }
}
