/*
 * Chooses one of two upload pipelines for an OssUploadParams and returns an Observable for it.
 * When the CMS switch reads "1" (its default), it tags and reports a trace span and a start event,
 * then builds an Observable that runs KmpAiUploader.uploadWithRetry with a shared retry counter
 * and error holder, hands errors to KmpMergeUploadErrorHandler and maps results through
 * KmpMergeUploadSuccessHandler on a ThreadManager executor. Otherwise it wraps a
 * BinaryRestoreEmitter that carries the trace map. The span and event are reported when invoke
 * runs, while the upload itself waits for subscription.
 */
package com.alrivik.feature.aichat

import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.ai.oss.OssUploadParams
import com.alrivik.ai.oss.UploadProgressCallback
import com.alrivik.chat.upload.serivce.UploadTraceConfig
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.internal.schedulers.ExecutorScheduler
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import airship.callback.StatDispatcher
import app.trace6.SpanReporter
import app.trace6.SpanTagHolder

/**
 * Android端OSS上传入口，根据CMS开关使用KMP或Android原生OSS上传Android文件
 */
class KmpUploadFunction(
    val uploadParams: UploadTraceConfig?,
    val bizId: String,
    val entry: String,
    val fileUrl: String?,
    val ossConfig: UploadProgressCallback
) : (Any?) -> Any? {

    override operator fun invoke(uploadInfo: Any?): Any? {
        // Input that is not an OssUploadParams throws ClassCastException.
        var uploadInfo1 = uploadInfo as OssUploadParams
        // Only the exact string "1" selects the first branch; any other value, such as "true",
        // selects the second.
        val enableKmp = CMSService.getInstance().getParamConfig(
            "cms_aichat_enable_kmp_upload_android_use_native",
            "1"
        ) == "1"

        return if (enableKmp) {
            ULog.i("KMPAIUpload", "android 原生上传")
            val tBucket = uploadInfo1.fileName
            val md5 = uploadInfo1.contentMd5
            val fileType = uploadInfo1.fileType
            // A missing or non-numeric value gives 0: "3" gives 3, "abc" gives 0.
            val maxRetryCount =
                CMSService.getInstance()
                    .getParamConfig("cms_aichat_kmp_upload_android_max_retry_count", "0")
                    .toIntOrNull() ?: 0


            // These start at 0 and are handed to uploadWithRetry, so the retry_count tag below
            // always records 0.
            var  currentRetry = AtomicInteger(0)
            var result = AtomicReference<Throwable?>()

            val spanReporter = SpanReporter(
                uploadParams?.parentTraceId,
                uploadParams?.parentSpanId,
                uploadParams?.traceMap ?: HashMap()
            )
            // 生成一个uuid
            val taskId = UUID.randomUUID().toString()


            // The start event receives a copy made by toMap, while this same mutable map goes to
            // the uploader and both handlers.
            val extraParams = mutableMapOf<String, String>()
            spanReporter.putTag("retry_count", currentRetry.get().toString())
            spanReporter.putTag("http_request_type", "platform_backup")
            spanReporter.putTag("max_retry_count", maxRetryCount.toString())
            spanReporter.reportSpan(
                childSpanName = "kmp_merge_upload",
                childSpanId = taskId,
                parentSpanId = uploadParams?.parentSpanId ?: "",
                retryCount = currentRetry.get(),
                extras = extraParams
            )
            val startTime = System.currentTimeMillis()
            StatDispatcher.instance.onEvent(
                "kmp_merge_upload_start",
                extraParams.toMap()
            )



            // onErrorResumeNext sits before map, so items from whatever Observable the error
            // handler resumes with also pass through the success mapper; false on the scheduler
            // keeps its worker non-interruptible.
            io.reactivex.Observable.create(io.reactivex.ObservableOnSubscribe { subscriber ->
                KmpAiUploader.uploadWithRetry(
                    currentRetry,
                    maxRetryCount,
                    spanReporter,
                    extraParams,
                    taskId,
                    bizId,
                    entry,
                    fileUrl.orEmpty(),
                    tBucket,
                    md5,
                    fileType,
                    ossConfig,
                    result,
                    subscriber
                )
            }).onErrorResumeNext(FunctionAdapter(
                KmpMergeUploadErrorHandler(
                    spanReporter,
                    taskId,
                    extraParams,
                    startTime
                )))
                .map(
                    CallbackResponseMapper(
                        KmpMergeUploadSuccessHandler(
                            spanReporter,
                            taskId,
                            extraParams,
                            startTime
                        )
                    )
                )
                .subscribeOn(
                    ExecutorScheduler(
                        ThreadManager.m(),
                        false
                    )
                )
        } else {
            ULog.i("KMPAIUpload", "kmp 上传")

            val request = SpanTagHolder()
            // uploadParams is asserted only here: a null config throws NullPointerException on
            // this branch, while the other branch falls back to null ids and an empty map.
            request.extras = uploadParams!!.traceMap
            io.reactivex.Observable.create(
                BinaryRestoreEmitter(
                    bizId,
                    "",
                    entry,
                    fileUrl,
                    uploadInfo1.fileName,
                    uploadInfo1.contentMd5,
                    uploadInfo1.fileType,
                    request,
                    ossConfig
                )
            )
        }
    }
}
