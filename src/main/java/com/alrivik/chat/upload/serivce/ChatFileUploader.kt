/*
 * Uploads chat attachments grouped into sessions. uploadWithState registers each task in its
 * session, runs uploadInner on the IO dispatcher and records the result. uploadInner checks retry
 * eligibility, format and size, runs EXIF and JPEG pre-handling and uploads through the uploader
 * delegate under a concurrency semaphore. It then polls the review service until the resource is
 * approved, rejected or polling stops. Per-session maps are guarded by the session's monitor and
 * the sessions set by the uploader's. attachUploadId, applyOptions and release cancel in-flight
 * work through the canceller stored for each task.
 */
package com.alrivik.chat.upload.serivce

import com.uc.base.net.unet.quick.Http
import com.alrivik.chat.trace.ChatTraceLogger
import com.alrivik.chat.trace.ChatLoggerImpl
import com.alrivik.chat.trace.TraceContext
import com.alrivik.chat.trace.TraceContextManager
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.UploadFileData
import com.alrivik.chat.upload.jpg.JPEGExifHandler
import com.alrivik.chat.upload.jpg.JpegPreHandler
import app.context2.Logger2
import app.delegate2.CommonDelegateHolder
import app.delegate2.UploaderDelegateHolder
import app.file2.FileUtils3
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import org.json.JSONArray
import org.json.JSONObject
import urlutil.UrlUtils
import com.uc.sdk.ulog.ULog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 文件上传
 */
class ChatFileUploader constructor(
    bizId: String, channelId: String?, logTag: String?, uploadHost: String, uploadBizId: String,
    reviewHost: String, reviewBizId: String, subHost: String,
    supportImageFormat: List<String>, supportDocFormat: List<String>,
    maxDocSize: Long, maxImageSize: Long
) :
    UploadStore {
    private val bizId: String
    private val channelId: String?
    private val logTag: String?
    private val uploadHost: String

    /**
     * These endpoints and biz ids are vars but are assigned only in init, where blank arguments
     * get defaults.
     */
    private var uploadBizId: String
    private var reviewHost: String
    private var reviewBizId: String
    private var subHost: String

    private val supportImageFormats: List<String>
    private val supportDocFormats: List<String>

    private var maxDocSize: Long
    private var maxImageSize: Long

    /**
     * MainScope pairs a SupervisorJob with the main dispatcher, so one failing task does not
     * cancel its siblings; release cancels the whole scope.
     */
    private val scope: CoroutineScope = MainScope()

    private val maxReviewLoops by lazy { ReviewLoopCountProvider().invoke() as Int }
    private val maxReviewRetry by lazy { ReviewRetryTimeProvider().invoke() as Int }

    // 限制处理并发度
    private val maxConcurrency by lazy { ConcurrencyTimeProvider().invoke() as Int }


    /**
     * Read by computeMultiPartSize: the part size to use and the size in KB a file must exceed
     * before multipart is chosen.
     */
    private val multiPartSize by lazy { MultiPartSizeProvider().invoke() as Int }
    private val multiPartThresholdKb by lazy { MultiPartThresholdProvider().invoke() as Int }

    /**
     * Lazy, so maxConcurrency is read only when the first task asks for a permit. A non-positive
     * count makes the Semaphore constructor throw.
     */
    private val semaphore by
        lazy {
            createSemaphore()
        }

    /**
     * Sessions opened by loadSession and not yet stopped by attachUploadId; always accessed under
     * synchronized(this).
     */
    private val sessions = mutableSetOf<UploadSession>()

    private val jpegPreHandler: JpegPreHandler by lazy { JpegPreHandlerFactory(this).invoke() as JpegPreHandler }

    /**
     * Used by checkFileFormat. A file type with no entry, or with an empty list, accepts any
     * suffix.
     */
    private val supportFormats = mapOf<FileType, List<String>>(
        FileType.image to supportImageFormat,
        FileType.doc to supportDocFormat
    )

    init {
        this.bizId = bizId
        this.channelId = channelId
        this.logTag = logTag
        this.uploadHost = uploadHost
        this.supportImageFormats = supportImageFormat
        this.supportDocFormats = supportDocFormat
        this.maxDocSize = maxDocSize
        this.maxImageSize = maxImageSize
        // Blank arguments fall back to built-in defaults, so the checks below hold once init ends.
        this.uploadBizId = if (uploadBizId.isNullOrBlank()) "ai_chat" else uploadBizId
        this.reviewHost = if (reviewHost.isNullOrBlank()) "https://chat-api.example/api/v1/resources/check?uc_param_str=utmtpcsnnnvebipfdnprfr" else reviewHost
        this.reviewBizId = if (reviewBizId.isNullOrBlank()) "ai_chat" else reviewBizId
        this.subHost = if (subHost.isNullOrBlank()) "https://aicam-api.example" else subHost
        Logger2.check(this.reviewBizId.isNotBlank())
        Logger2.check(this.reviewHost.isNotBlank())
        Logger2.check(this.reviewBizId.isNotBlank())
    }

    /**
     * Turns the callback-based delegate upload into a suspend call. The coroutine stays suspended
     * until UploadCallback.onResult resumes it. No cancellation handler is set here; the
     * disposable the delegate hands back goes through SubscribeForwarder to SessionUploadCallback,
     * which stores it on the task's canceller.
     */
    private suspend fun uploadByLauncher(
        traceContext: Map<String, String?>,
        session: UploadSession,
        task: UploadTask,
        uploadData: UploadData,
        size: Int?,
        progressHandler: UploadProgressListener,
        listener: UploadEventListener
    ) = suspendCancellableCoroutine<UploadResult> { continuation ->
        val traceKey = buildItemKey(session, uploadData.data)
        logTrace(
            "ChatFile",
            "$traceKey start file upload type:${uploadData.data.fileType} path:${uploadData.filePath} type:${uploadData.suffixType} multiPartSize:${size}"
        )
        // The trace config carries the tag, the task id and only the non-null context entries.
        val context = UploadTraceConfig(logTag, taskIdString(task), traceContext.nonNullValues())
        // 空字符串
        val finalHost = if (uploadHost.isBlank()) null else uploadHost
        // The listener passed here is the SessionUploadCallback built in uploadInner, so the
        // delegate's disposable ends up on the task's canceller.
        UploaderDelegateHolder.delegate.startUpload(
            context, finalHost, session.uploadBizId, session.entry,
            uploadData,
            size, SubscribeForwarder(listener),
            UploadCallback(
                listener, session, continuation, progressHandler, task, this, uploadData
            )
        )
    }

    /**
     * Runs one file through the pipeline and maps every outcome to an UploadResult: -99 bad
     * format, -77/-88 too large, -66 review rejected, -44 review not settled, -22 cancelled, -33
     * other exception. A previous non-retryable result is returned as is.
     */
    private suspend fun uploadInner(
        task: UploadTask,
        data: UploadFileData,
        session: UploadSession,
        context: MutableMap<String, String?>
    ): UploadResult {
        val nowLog = ChatTraceLogger
        return try {
            // A task carrying an errorMessage skips every check and the upload, and returns what
            // ReviewService.requestReview gives for it against subHost.
            if (!task.errorMessage.isNullOrEmpty()) {
                ReviewService.requestReview(subHost, task.errorMessage!!, "ai_camera", task.data)
            } else {
                task.startUploading()
                nowLog.infoWithId(
                    logTag,
                    "ChatFile",
                    "${buildItemKey(session, data)} start request : ${data.fileId} ${data.fileType} path:${data.filePath} type:${data.suffixType}"
                )
                // The retry check runs first, so a file that earlier failed with a non-retryable
                // code is refused before any other work.
                val retry = checkRetry(session, data)
                if (retry != null) {
                    nowLog.errorWithId(
                        logTag,
                        "ChatFile",
                        "${buildItemKey(session, data)} file cannot retry : ${data.fileId} ${data.fileType} path:${data.filePath} type:${data.suffixType}"
                    )
                    return retry
                }
                val result = checkFileFormat(session, data)
                if (result != null) {
                    nowLog.errorWithId(
                        logTag,
                        "ChatFile",
                        "${buildItemKey(session, data)} file type error: ${data.fileId} ${data.fileType} path:${data.filePath} type:${data.suffixType} size:${data.fileSize}"
                    )
                    return result
                }
                val uploadResult: UploadResult
                // acquired stays false if the coroutine is cancelled while waiting for a permit,
                // so finally releases only a permit that was actually taken.
                var acquired = false
                try {
                    nowLog.infoWithId(
                        logTag,
                        "ChatFile",
                        "${buildItemKey(session, data)} request semaphore(${semaphore.availablePermits}): ${data.fileId} ${data.fileType} path:${data.filePath} type:${data.suffixType}"
                    )
                    semaphore.acquire()
                    acquired = true
                    // Progress reaches 0.05 + 0.05 = 0.1 once the size check passes; the
                    // interpolator is then given 0.1 as its start and 0.9 as its end.
                    val unit = 0.05f
                    var progress = 0f
                    val exifMetrics = mutableMapOf<String, String>()
                    // EXIF metrics are merged into the context so later traces and reports carry
                    // them.
                    val uploadData =
                        JPEGExifHandler.fillImageExifInfoIfNeed(data.toUploadInfo(), ChatLoggerImpl(logTag), exifMetrics)
                    context.putAll(exifMetrics)
                    // 文件格式转换等
                    val handle = jpegPreHandler.handle(
                        session, uploadData, task.config, context
                    )
                    progress += unit
                    // The size is checked on the pre-handled data, so a converted image is
                    // measured after conversion. Returning here still runs finally and frees the
                    // permit.
                    val sizeCheck = checkFileSize(handle)
                    if (sizeCheck != null) {
                        nowLog.errorWithId(
                            logTag,
                            "ChatFile",
                            "${buildItemKey(session, data)} file size error: ${data.fileId} ${data.fileType} path:${data.filePath} type:${data.suffixType} size:${data.fileSize}"
                        )
                        return sizeCheck
                    } else {
                        progress += unit
                        task.notifyProgress(task, data, progress, false)
                    }

                    // 真正开始上传
                    val size = computeMultiPartSize(handle)
                    // The multi_part flag is "1" when computeMultiPartSize chose a part size and
                    // "0" otherwise.
                    context["upload_size"] = handle.fileSize?.toString()
                    context["multi_size"] = size?.toString()
                    context["multi_part"] = if (size != null) "1" else "0"
                    UploadTraceReporter.traceOssUpload(task, size, context.nonNullValues())
                    // The permit is held for the whole transfer, so at most maxConcurrency
                    // transfers run at once.
                    uploadResult = uploadByLauncher(
                        context, session, task,
                        handle,
                        size,
                        ProgressInterpolator(progress, 0.9f, task),
                        SessionUploadCallback(context, session, task)
                    )
                    context["resKey"] = uploadResult.resKey
                    UploadTraceReporter.reportOssUploadResult(task, uploadResult, context.nonNullValues())
                } finally {
                    // The permit is freed before review polling starts, so slow reviews do not
                    // hold up other uploads.
                    if (acquired) semaphore.release()
                    nowLog.infoWithId(
                        logTag,
                        "ChatFile",
                        "${buildItemKey(session, data)}  release semaphore(${semaphore.availablePermits}): ${data.fileId} ${data.fileType} path:${data.filePath} type:${data.suffixType}"
                    )
                }
                // Failed uploads are returned without review.
                if (!uploadResult.isSuccess) {
                    return uploadResult
                } else {
                    // Review status 1 marks the result OK. Status -1 turns it into a -66 failure
                    // with REVIEW_FAIL, whose canRetry is false, so checkRetry refuses that fileId
                    // afterwards. Anything else becomes -44 with a null auditStatus: a null
                    // result, a failed request, or the loop cap.
                    val reviewResult = loopReviewRequest(task, uploadResult, context)
                    if (reviewResult != null && reviewResult.requestSuccess && reviewResult.auditStatus == 1) {
                        return uploadResult.copy(auditStatus = AuditStatus.OK)
                    } else if (reviewResult != null && reviewResult.requestSuccess && reviewResult.auditStatus == -1) {
                        // 审核失败
                        return uploadResult.copy(
                            success = false,
                            code = -66,
                            message = "review not approved:${reviewResult.code}:${reviewResult.message}",
                            errorCode = UploadErrorCode.REVIEW_FAIL,
                            auditStatus = AuditStatus.NOT_APPROVED
                        )
                    } else {
                        return uploadResult.copy(
                            success = false,
                            code = -44,
                            message = "review request fail:${reviewResult?.code}:${reviewResult?.message}",
                            auditStatus = null
                        )
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is turned into an ordinary result here rather than rethrown.
            UploadResult(success = false, code = -22, message = e.message)
        } catch (e: Exception) {
            UploadResult(success = false, code = -33, message = e.message)
        }
    }

    private fun createSemaphore(): Semaphore {
        return Semaphore(maxConcurrency.toInt())
    }

    /**
     * Drives one task from registration to its final recorded result and unregisters its canceller
     * in every case.
     */
    private suspend fun uploadWithState(task: UploadTask): UploadResult {
        val nowLog = ChatTraceLogger
        val session = task.session
        val data = task.data
        // 独立上下文
        val maps = LinkedHashMap<String, String?>()
        maps["review_url"] = reviewHost
        maps["upload_url"] = uploadHost
        maps["review_biz_id"] = reviewBizId
        maps["upload_biz_id"] = uploadBizId
        maps["source_type"] = data.sourceType.toString()
        maps["image_clz"] = data.fileType.toString()
        maps["file_size"] = data.fileSize.toString()
        // The task is registered before any work starts, so applyOptions and attachUploadId can
        // find and release it.
        synchronized(session) {
            session.tasks.put(data.fileId, task)
        }
        UploadTraceReporter.traceFileUpload(task)
        // 异步加载结果
        val deferred = scope.async(Dispatchers.IO) {
            // These catches only see what escapes uploadInner's own catches. They give code 0
            // results.
            try {
                uploadInner(task, data, session, maps)
            } catch (e: CancellationException) {
                UploadResult(success = false, code = 0, message = e.message.toString())
            } catch (e: Exception) {
                UploadResult(success = false, code = 0, message = e.message.toString())
            }
        }
        return try {
            // The canceller is registered only after async has started. image_index is the task
            // count at that moment: with two earlier tasks in the session it is "3".
            synchronized(session) {
                session.taskStates[task] = DeferredCanceller(deferred)
                maps["image_index"] = session.tasks.size.toString()
            }
            // If the deferred ends cancelled, await throws CancellationException. That is caught
            // below as an Exception, and the task finishes with -444.
            val result = deferred.await()
            nowLog.infoWithId(
                logTag,
                "ChatFile",
                "${buildItemKey(session, data)}  common finish success:${result.isSuccess} code:${result.code} msg:${result.message} : ${data.fileId} ${data.fileType} path:${data.filePath} type:${data.suffixType}"
            )
            UploadTraceReporter.reportFileUploadResult(session, task, result, maps.nonNullValues())
            // 更新结果, 便于更新状态
            finishUpload(session, data, task, result)
            result
        } catch (e: Exception) {
            nowLog.errorWithId(
                logTag,
                "ChatFile",
                "${buildItemKey(session, data)} exception finish success:false  msg:${e.message} : ${data.fileId} ${data.fileType} path:${data.filePath} type:${data.suffixType}"
            )
            UploadTraceReporter.reportFileUploadResult(
                session,
                task,
                UploadResult(success = false, code = 0, message = e.message.toString()),
                maps.nonNullValues()
            )
            // The report above gets code 0, while the task itself finishes with -444.
            val finalResult = UploadResult(success = false, code = -444, message = e.message.toString())
            finishUpload(session, data, task, finalResult)
            finalResult
        } finally {
            // 无论如何都移除
            synchronized(session) {
                // Removed whether the task succeeded or failed, so a later session stop does not
                // try to cancel a completed task.
                session.taskStates.remove(task)
            }
        }
    }

    /**
     * Uses the pre-handled size when known, else reads the file's size. Returns null when the file
     * is within limits or no limit applies.
     */
    private fun checkFileSize(handle: UploadData): UploadResult? {
        val data = handle.data
        val fileSize = handle.fileSize ?: FileUtils3.getFileSize(handle.filePath)
        // `in 1..<fileSize` means 1 <= limit < fileSize. With a 5,000,000-byte image limit, a
        // 6,000,000-byte image fails with -77. A limit of 0 or less never rejects.
        if (data.fileType == FileType.image && maxImageSize in 1..<fileSize) {
            return UploadResult(
                success = false,
                code = -77,
                message = "file too large",
                errorCode = UploadErrorCode.FILE_TOO_LARGE
            )
        } else if (data.fileType == FileType.doc && maxDocSize in 1..<fileSize) {
            return UploadResult(
                success = false,
                code = -88,
                message = "file too large",
                errorCode = UploadErrorCode.FILE_TOO_LARGE
            )
        }
        return null
    }

    /**
     * Accepts a suffix when the list holds it as given or in lower case. With formats ["jpg"],
     * suffix "JPG" passes through its lowered form. A null file type or suffix-list entry skips
     * the check.
     */
    private fun checkFileFormat(session: UploadSession, data: UploadFileData): UploadResult? {
        if (data.fileType != null) {
            // 判断支持的格式
            val formats = supportFormats[data.fileType]
            val loweredType = data.suffixType?.lowercase()
            if (!formats.isNullOrEmpty()) {
                if (!(formats.contains(data.suffixType) || formats.contains(loweredType))) {
                    return UploadResult(
                        success = false,
                        code = -99,
                        message = "file format not support ${data.suffixType}",
                        errorCode = UploadErrorCode.FILE_FORMAT_ERROR
                    )
                }
            }
        }
        return null
    }

    /**
     * Returns the previous result, with a new message, when that result's errorCode has canRetry
     * false; otherwise null. For example, a file that earlier got FILE_TOO_LARGE is refused again
     * without work.
     */
    private fun checkRetry(
        session: UploadSession,
        data: UploadFileData
    ): UploadResult? {
        synchronized(session) {
            val lastResult = session.uploadStates[data.fileId]
            // No previous result, or one without an errorCode, defaults to retryable, so needRetry
            // is false and the file proceeds.
            val needRetry = !(lastResult?.errorCode?.canRetry ?: true)
            if (needRetry) {
                return lastResult!!.copy(message = "file can not retry ${lastResult.errorCode}")
            }
        }
        return null
    }

    /**
     * Chooses multipart only when the size is known, the threshold is non-negative, the part size
     * is positive and the file exceeds the threshold in whole KB. With a 2048 KB threshold, a
     * 3,000,000-byte file (2929 KB) gets multiPartSize. A null return means a single-part upload.
     */
    private fun computeMultiPartSize(handle: UploadData): Int? {
        return handle.fileSize?.run {
            val threshold = multiPartThresholdKb
            if (threshold >= 0 && (multiPartSize > 0) && (this / 1024 > multiPartThresholdKb)) {
                multiPartSize.toInt()
            } else null
        }
    }

    /**
     * The result goes into uploadStates only while the task is still registered. A file removed by
     * applyOptions or attachUploadId therefore leaves no state that checkRetry would later see.
     */
    private fun finishUpload(
        session: UploadSession, data: UploadFileData, task: UploadTask, result: UploadResult
    ) {
        task.finish(result)
        synchronized(session) {
            if (session.tasks.containsKey(data.fileId)) {
                session.uploadStates[data.fileId] = result
            }
        }
    }

    private fun logTrace(tag: String, msg: String) {
        ChatTraceLogger.infoWithId(logTag, tag, msg)
    }

    /**
     * Polls review until the status is 1 or -1, a request fails, or the status is null. A
     * maxReviewLoops of 0 or less skips review and reports approval.
     */
    private suspend fun loopReviewRequest(
        task: UploadTask, result: UploadResult,
        bizContext: MutableMap<String, String?>
    ): ReviewResult? {
        val data = task.data
        val session = task.session
        val nowLog = ChatTraceLogger
        val maxReviewCount = maxReviewLoops
        if (maxReviewCount <= 0) {
            // A synthetic success with audit status 1, so uploadInner marks the file OK without
            // any request.
            return ReviewResult(true, "not-review", " review max_count=$maxReviewCount", 1)
        } else {
            var lastResult: ReviewResult? = null
            var count = 0
            UploadTraceReporter.traceReview(task, bizContext.nonNullValues())
            while (true) {
                nowLog.infoWithId(
                    logTag,
                    "ChatFile",
                    "${buildItemKey(session, data)} [review] start review request (count:$count) res_key:${result.resKey}  data_info:${data.fileId} ${data.fileType} path:${data.filePath} type:${data.suffixType}"
                )
                lastResult = reviewRequest(task, result, bizContext)
                nowLog.infoWithId(
                    logTag,
                    "ChatFile",
                    "${buildItemKey(session, data)} [review] finish review request (count:$count,success:${lastResult.requestSuccess} review-status:${lastResult.auditStatus} res-key:${result.resKey} code:${lastResult.code} msg:${lastResult.message}) : ${data.fileId} ${data.fileType} path:${data.filePath} type:${data.suffixType}"
                )
                count += 1
                bizContext["reviewCount"] = count.toString()
                bizContext["last_review_status"] = "${lastResult.auditStatus}"
                bizContext["last_review_request"] = "${lastResult.requestSuccess}"
                // Mirrors the session fields and the current context onto the review span, if the
                // tracer has one for this task.
                TraceContextManager.getTracer()
                    .getSpan(session.traceId, reviewKey(task))?.run {
                        val params = sessionToMap(session).apply {
                            putAll(bizContext)
                        }
                        params.forEach { (key, value) ->
                            setAttribute(key, value)
                        }
                    }
                // A failed request or a missing status stops polling at once; uploadInner then
                // reports -44.
                if (!lastResult.requestSuccess || lastResult.auditStatus == null) {
                    break
                } else if (lastResult.auditStatus == 1 || lastResult.auditStatus == -1) {
                    break
                } else if (count <= maxReviewCount) {
                    // Pending status waits 500 ms after the first four requests, 1000 ms up to the
                    // 49th and 2000 ms after that. The count is bumped before this check, so with
                    // maxReviewCount 2 the third request returns "over".
                    val delayTime = if (count < 5) 500L else if (count < 50) 1000L else 2000L
                    delay(delayTime)
                    continue
                } else {
                    // This return skips reportFileReviewResult. uploadInner sees requestSuccess
                    // false and reports -44.
                    return ReviewResult(false, "over", "over max review loop count $maxReviewCount")
                }
            }
            UploadTraceReporter.reportFileReviewResult(task, lastResult, bizContext.nonNullValues())
            return lastResult
        }
    }

    /**
     * Sends one review request, repeating it only while the request itself fails.
     */
    private suspend fun reviewRequest(
        task: UploadTask, result: UploadResult,
        bizContext: MutableMap<String, String?>
    ): ReviewResult {
        val data = task.data
        val session = task.session
        val nowLog = ChatTraceLogger
        // Only a successful upload reaches here from uploadInner, so in practice this branch means
        // a missing resKey. It is reported as a completed review with status -1, which uploadInner
        // turns into a rejection.
        return if (!result.isSuccess || result.resKey == null) {
            ReviewResult(true, "invalid res key", auditStatus = -1)
        } else {
            val keys = listOf(result.resKey)
            var retryCount = 0
            var lastResult: ReviewResult
            // do-while makes at least one attempt even when maxReviewRetry is 0 or less. With
            // maxReviewRetry 3 and repeated failures, attempts 2 and 3 are logged as retries.
            do {
                retryCount += 1
                UploadTraceReporter.traceReviewRequest(task, bizContext.nonNullValues())
                lastResult = emitReviewRequest(reviewHost, reviewBizId, keys)
                UploadTraceReporter.reportReviewRequestResult(task, lastResult, bizContext.nonNullValues())
                if (retryCount > 1) {
                    nowLog.errorWithId(
                        logTag,
                        "ChatFile",
                        "${buildItemKey(session, data)} review request error retry(count:$retryCount) code:${lastResult.code} : ${data.fileId} ${data.fileName} "
                    )
                }
            } while (!lastResult.requestSuccess && retryCount < maxReviewRetry)
            // These context entries reflect only the last attempt.
            bizContext["review_retry"] = "$retryCount"
            bizContext["review_code"] = "${lastResult.code}"
            bizContext["review_status"] = "${lastResult.auditStatus}"
            bizContext["review_request_success"] = "${lastResult.requestSuccess}"
            bizContext["review_msg"] = "${lastResult.message}"
            lastResult
        }
    }

    // 向审核服务提交资源 key，解析返回的 audit_status
    private fun emitReviewRequest(host: String, bizId: String, keys: List<String?>): ReviewResult {
        if (keys.isEmpty()) {
            return ReviewResult(false, "empty-res")
        }
        // The body is {"resource_keys": [...]}, sent as UTF-8 JSON.
        val json = JSONObject()
        val array = JSONArray()
        keys.forEach {
            array.put(it)
        }
        json.put("resource_keys", array)
        val body = json.toString()
        // A null from buildUrl throws here, outside the try below, so the exception reaches
        // uploadInner's catch and becomes -33.
        val baseUrl = UrlUtils.buildUrl(host, "", bizId)
        val url = CommonDelegateHolder.delegate.resolveKey(baseUrl!!)
        return try {
            // Both the connect and read timeouts are 10 seconds.
            val response = Http.post(url, body.toByteArray(Charsets.UTF_8)).contentType("application/json")
                .connectTimeout(10000).readTimeout(10000).execute()
            // For an unsuccessful HTTP status, code holds the status code and message holds the
            // status line.
            if (!response.isSuccessful) {
                ReviewResult(false, response.statusCode().toString(), response.statusLine())
            } else {
                val text = response.string()
                try {
                    val responseData = JSONObject(text).optJSONObject("data")
                    // The response must have a data object with an audit_status key. The value is
                    // read with optInt, so a non-numeric value becomes 0, which the loop treats as
                    // still pending.
                    if (responseData == null || !responseData.has("audit_status")) {
                        ReviewResult(false, "invalid response", text)
                    } else {
                        ReviewResult(true, "success", auditStatus = responseData.optInt("audit_status"))
                    }
                } catch (e: Exception) {
                    ReviewResult(false, e.message, text)
                }
            }
        } catch (e: Exception) {
            ReviewResult(false, e.message)
        }
    }

    /**
     * Re-registers a task under its fileId, replacing any task already stored for that file.
     */
    override suspend fun updateTaskState(session: UploadSession, task: UploadTask) {
        synchronized(session) {
            session.tasks.put(task.data.fileId, task)
        }
    }

    /**
     * A missing sessionId or logTag is replaced by a random UUID string. The new session joins
     * sessions until attachUploadId removes it.
     */
    override suspend fun loadSession(sessionId: String?): UploadSession {
        val session = UploadSession(
            sessionId ?: (""+ UUID.randomUUID()),
            logTag ?: (""+ UUID.randomUUID()),
            bizId,
            channelId,
            uploadBizId = uploadBizId,
            reviewBizId = reviewBizId
        )
        synchronized(this) {
            sessions.add(session)
            ChatTraceLogger.infoWithId(
                logTag,
                "ChatFile",
                "[${sessionPrefix(session)}] start new  session $uploadBizId-$reviewBizId"
            )
        }
        return session
    }

    /**
     * Returns null for unknown ids, including sessions already stopped by attachUploadId or
     * release.
     */
    override fun getSession(sessionId: String): UploadSession? {
        synchronized(this) {
            return sessions.firstOrNull {
                it.sessionId == sessionId
            }
        }
    }

    /**
     * Suspends until the whole pipeline, review included, has finished. The same deferred stays on
     * task.resultDeferred for other callers.
     */
    override suspend fun prepareUpload(task: UploadTask): UploadResult {
        return uploadAsync(task).await()
    }

    private fun uploadAsync(task: UploadTask): Deferred<UploadResult> {
        // Runs on the main dispatcher, and only the inner work moves to IO. After release has
        // cancelled the scope, the deferred starts out cancelled and await throws.
        task.resultDeferred = scope.async { uploadWithState(task) }
        return task.resultDeferred!!
    }

    /**
     * Stops a session: cancels its in-flight tasks with sessionId as the cancellation message,
     * clears its result states and releases every registered task.
     */
    override suspend fun attachUploadId(session: UploadSession, sessionId: String) {
        synchronized(this@ChatFileUploader) {
            // A session that is not in the set is left alone, so a second call, or one after
            // release, does nothing.
            if (!sessions.remove(session)) {
                return
            }
        }
        ChatTraceLogger.infoWithId(
            logTag,
            "ChatFile",
            "[${sessionPrefix(session)}] stop session [${sessionId}] ${session.sessionId} (${session.tasks.size}) uploading-tasks:${session.taskStates.size}"
        )
        synchronized(session) {
            // Iterates over a copy, so the clear below and removals by finishing tasks do not
            // change the map being looped over.
            session.taskStates.toMutableMap().forEach { entry ->
                ChatTraceLogger.infoWithId(
                    logTag,
                    "ChatFile",
                    "${buildItemKey(session, entry.key.data)} cancel upload task : ${entry.key.data.fileId} ${entry.key.data.fileName} type:${entry.key.data.suffixType}"
                )
                entry.value.cancel(CancellationException(sessionId))
            }
            session.taskStates.clear()
            session.uploadStates.clear()

            // Tasks are copied out and the map is cleared before release runs, so a task finishing
            // later no longer counts as registered and finishUpload stores nothing for it.
            val successTasks = ArrayList(session.tasks.values)
            session.tasks.clear()
            successTasks.forEach {
                it.release()
            }
        }
    }

    /**
     * Removes one file from the session by fileId: releases its task, drops its stored result so
     * it can be uploaded again, and cancels it if it is in flight.
     */
    override suspend fun applyOptions(session: UploadSession, data: UploadFileData) {
        synchronized(session) {
            // Matching in-flight tasks are collected first. The task is then unregistered before
            // it is cancelled, so its cancelled result is not stored by finishUpload.
            val preRemove = session.taskStates.filter {
                data.fileId == it.key.data.fileId
            }
            val preUploadStateRemove = session.tasks.filter {
                data.fileId == it.key
            }.toList()
            // tasks is keyed by fileId, so this list holds at most one entry.
            val removeInfo = preUploadStateRemove.map {
                data
            }
            removeInfo.forEach { info ->
                ChatTraceLogger.infoWithId(
                    logTag,
                    "ChatFile",
                    "${buildItemKey(session, data)} remove file : ${data.fileId} ${data.fileName} type:${data.suffixType}"
                )
                val task = session.tasks.remove(info.fileId)
                task?.run {
                    release()
                }
                session.uploadStates.remove(info.fileId)
            }

            preRemove.forEach {
                ChatTraceLogger.infoWithId(
                    logTag,
                    "ChatFile",
                    "${buildItemKey(session, data)} cancel upload task : ${data.fileId} ${data.fileName} type:${data.suffixType}"
                )
                // Cancelled with the message "user remove", which uploadWithState's result message
                // carries.
                it.value.cancel(CancellationException("user remove"))
            }
        }
    }

    /**
     * Stops every open session and then cancels the scope. The work runs asynchronously, so
     * uploads may still be winding down when this returns.
     */
    override fun release() {
        scope.launch {
            val currentSessions = synchronized(this@ChatFileUploader) {
                ArrayList(sessions)
            }
            currentSessions.forEach {
                attachUploadId(it, "release")
            }
            synchronized(this@ChatFileUploader) {
                sessions.clear()
            }
            // Cancelled last, because cancelling the scope also cancels this coroutine.
            scope.cancel()
        }
    }

    /**
     * Blocks the calling thread until loadSession returns.
     */
    fun createSessionSync(
        sessionId: String?
    ): UploadSession {
        return runBlocking {
            loadSession(sessionId)
        }
    }

    /**
     * Receives the delegate's callbacks for a single upload and resumes uploadByLauncher's
     * coroutine with the result.
     */
    private class UploadCallback(
        private val listener: UploadEventListener,
        private val session: UploadSession,
        private val continuation: CancellableContinuation<UploadResult>,
        private val progressListener: UploadProgressListener,
        private val task: UploadTask,
        private val uploader: ChatFileUploader,
        private val data: UploadData
    ) : com.alrivik.chat.upload.serivce.UploadCallback {

        override fun onResult(result: UploadResult) {
            ChatTraceLogger.instance.infoWithId(
                uploader.logTag,
                "ChatFile",
                buildItemKey(session, data.data)
                        + " finish file upload result Coroutine.cancel:" + continuation.isCancelled
                        + " Coroutine.completed:" + continuation.isCompleted
                        + " success:" + result.isSuccess
                        + " code:" + result.code
                        + " msg:" + result.message
                        + " resKey:" + result.resKey
                        + " url:" + result.url
            )
            // Calling onResult a second time for the same upload would resume a completed
            // continuation, which throws.
            continuation.resume(result)
        }

        override fun onProgress(data: UploadData, progress: Float) {
            val key = buildItemKey(session, data.data)
            ULog.i(
                "ChatFile",
                ("$key Coroutine.cancel:${continuation.isCancelled} Coroutine.completed:${continuation.isCompleted}" +
                        "  file progress ${progress} type:${data.data.fileType} path:${data.filePath} type:${data.suffixType}")
            )
            // Progress is dropped once the coroutine is cancelled or has its result, so listeners
            // get no updates after the upload ends.
            if (!continuation.isCancelled && !continuation.isCompleted) {
                progressListener.onProgress(task, data.data, progress)
            }
        }

        /**
         * Errors are only forwarded; the coroutine keeps waiting until onResult arrives.
         */
        override fun onError(data: UploadData, error: Int, info: Any?) {
            listener.onError(data.data, error, info)
        }

    }

    /**
     * Relays the delegate's disposable unchanged to the event listener.
     */
    private class SubscribeForwarder(private val listener: UploadEventListener) :
        UploadResultListener {
        override fun onResult(disposable: DisposableWrapper) {
            listener.onResult(disposable)
        }
    }

    private class SessionUploadCallback(
        private val ext: Map<String, String?>,
        private val session: UploadSession,
        private val task: UploadTask
    ) : UploadEventListener {
        /**
         * Hands the disposable to the canceller that uploadWithState registered. If the task has
         * already left taskStates, it is dropped.
         */
        override fun onResult(disposable: DisposableWrapper) {
            synchronized(session) {
                val state = session.taskStates[task]
                state?.setOnCancel(disposable)
            }
        }

        /**
         * Forwards the error to the uploader delegate together with the task's non-null context.
         */
        override fun onError(data: UploadFileData, error: Int, info: Any?) {
            UploaderDelegateHolder.delegate.onEvent(error, info, ext.nonNullValues())
        }

    }

    companion object {
        /** The log sink JpegPreHandlerFactory hands each JPEG pre-handler. */
        @JvmStatic
        fun onJpegPreHandled(uploader: ChatFileUploader, tag: String, msg: String) {
            uploader.logTrace(tag, msg)
        }
    }
}

/** The entries whose value is set: the trace and stat maps take only non-null values. */
private fun Map<String, String?>.nonNullValues(): Map<String, String> {
    // LinkedHashMap keeps the source's order, so reports list keys in the order they were added.
    val result = LinkedHashMap<String, String>()
    forEach { (key, value) -> if (value != null) result[key] = value }
    return result
}
