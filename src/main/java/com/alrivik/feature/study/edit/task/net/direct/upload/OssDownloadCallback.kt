/*
 * Completes an RxJava emitter from an OSS request callback. On success it reads the whole result
 * stream into memory and stores the time elapsed since startTime in the stat map. It then emits
 * the bytes and completes, while a read error is logged and emitted as an error. On failure it
 * stores STS debug info for the bucket in the stat map. Client and service exceptions become error
 * events that name the bucket and the object key.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKeyManager
import oss.upload.OssRequestCallback
import oss.OssSimpleRequest as OssDownloadRequest
import oss.OssStreamResult as OssDownloadResult
import oss.OssResult
import io.reactivex.ObservableEmitter as RxEmitter
import app.study.oss.UploadLogger
import java.io.ByteArrayOutputStream
import java.io.IOException

internal class OssDownloadCallback(
    private val startTime: Long,
    private val statMap: MutableMap<String, String>,
    private val emitter: RxEmitter<ByteArray?>,
    private val bucketName: String,
    private val objectKey: String
) : OssRequestCallback<OSSRequest?, OssResult> {

    override fun onSuccess(request: OSSRequest?, result: OssResult) {
        val downloadRequest = request as OssDownloadRequest?
        val downloadResult = result as OssDownloadResult
        // use closes the content stream whether reading finishes or throws.
        downloadResult.content.use { `is` ->
            try {
                val bos = ByteArrayOutputStream()
                // Reads in chunks of up to 4096 bytes until read returns -1. For example, a
                // 10,000-byte object may arrive as 4096, 4096 and 1808 bytes.
                val buffer = ByteArray(1024 * 4)
                var length = 0
                while (-1 != `is`.read(buffer).also { length = it }) {
                    bos.write(buffer, 0, length)
                }
                val data = bos.toByteArray()
                System.currentTimeMillis()
                // Measured after the full copy, so the figure covers both the request and the
                // stream read.
                statMap["oss_sdk_download_time"] =
                    (System.currentTimeMillis() - startTime).toString()
                // onNext has to come before onComplete, because the emitter ignores values sent
                // after completion.
                emitter.onNext(data)
                emitter.onComplete()
            } catch (e: IOException) {
                UploadLogger.log("oss sdk download url IOException: " + Log.getStackTraceString(e) +
                        " bucketName: " + bucketName + "  objectKey: " + objectKey)
                emitter.onError(
                    Exception(
                        "oss downloadIOException: " + e.message +
                                " bucketName: " + bucketName + "  objectKey: " + objectKey
                    )
                )
            }
        }
    }

    override fun onFailure(
        request: OSSRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?
    ) {
        val downloadRequest = request as OssDownloadRequest?
        val reqLog =
            OssStsKeyManager.instance.getStsDebugInfo(bucketName)
        // Written before any exception is turned into an error event, so the debug info is already
        // in the map when the stream fails.
        statMap["oss_error_message"] = reqLog
        // 请求异常
        if (clientException != null) {
            UploadLogger.log("oss sdk download url clientExcepion:" + clientException.message +
                    " bucketName: " + bucketName + "  objectKey: " + objectKey)
            emitter.onError(
                Exception(
                    "oss clientExcepion:" + clientException.message +
                            " bucketName: " + bucketName + "  objectKey: " + objectKey
                )
            )
        }
        if (serviceException != null) {
            // 服务异常
            Log.e("ErrorCode", serviceException.errorCode)
            Log.e("RequestId", serviceException.requestId)
            Log.e("HostId", serviceException.hostId)
            Log.e("RawMessage", serviceException.rawMessage)
            UploadLogger.log(
                "oss sdk download url serviceException:" + serviceException
                    .message + " rawMessage:" + serviceException.rawMessage +
                        " bucketName: " + bucketName + "  objectKey: " + objectKey
            )
            emitter.onError(
                Exception(
                    "oss serviceException:" + serviceException
                        .message + " rawMessage:" + serviceException.rawMessage +
                            " bucketName: " + bucketName + "  objectKey: " + objectKey
                )
            )
        }
    }
}
