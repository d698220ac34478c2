/*
 * Connects restore uploads to an RxJava emitter of AIOssCallbackResponse. KmpBinaryRestoreRequest
 * stores one request's parameters. When invoked, it narrows the emitter type, turns null url and
 * type into empty strings and forwards everything to requestKmpBinaryRestore. handleRestoreResult
 * turns a Result of KMPAIOssCallbackResponse into the app's AIOssCallbackResponse and ends the
 * stream with one terminal event.
 */
package com.alrivik.feature.aichat

import com.bririlin.scank.feature.aiupload.KMPAIOssCallbackResponse
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ai.oss.UploadProgressCallback
import io.reactivex.ObservableEmitter as Emitter2
import app.trace6.SpanTagHolder

/**
 * The restore upload BinaryRestoreEmitter runs in its coroutine: the prefix is the preferred host
 * and a missing file url or type is sent empty. The emitter is the one of the Observable of
 * AIOssCallbackResponse that KmpUploadFunction creates.
 */
internal class KmpBinaryRestoreRequest(
    private val bizId: String,
    private val prefix: String,
    private val entry: String,
    private val fileUrl: String?,
    private val fileName: String,
    private val fileMd5: String,
    private val fileType: String?,
    private val request: SpanTagHolder,
    private val emitter: Emitter2<Any>,
    private val ossConfig: UploadProgressCallback?
) {
    /**
     * Because of erasure, the cast checks nothing at runtime; a wrongly typed emission would only
     * fail at the subscriber.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun invoke() {
        // Argument order differs from the constructor: prefix goes first as preferredHost, and
        // bizId comes second.
        requestKmpBinaryRestore(
            prefix, bizId, entry, fileUrl ?: "", fileName, fileMd5, fileType ?: "", request,
            emitter as Emitter2<AIOssCallbackResponse>, ossConfig
        )
    }
}

private fun requestKmpBinaryRestore(
    preferredHost: String,
    bizId: String,
    entry: String,
    fileUrl: String,
    fileName: String,
    fileMd5: String,
    fileType: String,
    traceInfo: SpanTagHolder,
    emitter: Emitter2<AIOssCallbackResponse>,
    progressListener: UploadProgressCallback?
) {
    try {
        throw NotImplementedError("An operation is not implemented: not implemented")
    } catch (e: Exception) {
        emitter.onError(e)
    }
}

/**
 * On success it emits one converted response followed by onComplete. On failure it emits onError
 * with the Result's exception and nothing else.
 */
private fun handleRestoreResult(
    result: Result<KMPAIOssCallbackResponse>, 
    emitter: Emitter2<AIOssCallbackResponse>
) {
    try {
        if (result.isSuccess) {
            val kmpResponse = result.getOrThrow()
            // Convert KMPAIOssCallbackResponse to AIOssCallbackResponse
            val aiOssResponse = AIOssCallbackResponse().apply {
                data = AIOssCallbackResponse.AIOssCallbackData().apply {
                    ws_gid = kmpResponse.data.ws_gid
                    file_type = kmpResponse.data.file_type
                    material_url = kmpResponse.data.material_url
                    material_cdn_url = kmpResponse.data.material_cdn_url
                    file_name = kmpResponse.data.file_name
                }
                code = kmpResponse.code
                msg = kmpResponse.msg
            }
            emitter.onNext(aiOssResponse)
            emitter.onComplete()
        } else {
            val exception = result.exceptionOrNull() ?: Throwable("Unknown error")
            emitter.onError(exception)
        }
    } catch (exception: Exception) {
        emitter.onError(exception)
    }
}
