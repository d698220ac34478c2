package com.alrivik.feature.aichat

import com.bririlin.scank.feature.aiupload.KMPAIOssCallbackResponse
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ai.oss.UploadProgressCallback
import io.reactivex.ObservableEmitter as Emitter2
import app.trace6.SpanTagHolder

/**
 * Always fails: the thrown NotImplementedError is an Error, not an Exception, so it escapes the
 * catch and emitter.onError is never reached.
 */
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
    progressListener: UploadProgressCallback
) {
    try {
        throw NotImplementedError("An operation is not implemented: not implemented")
    } catch (e: Exception) {
        emitter.onError(e)
    }
}

/**
 * Maps a KMP restore result onto the emitter. On success it emits one AIOssCallbackResponse and
 * completes; on failure it emits only an error.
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
            // A failed Result always carries an exception, so the fallback Throwable only keeps
            // the type non-null.
            val exception = result.exceptionOrNull() ?: Throwable("Unknown error")
            emitter.onError(exception)
        }
    } catch (exception: Exception) {
        emitter.onError(exception)
    }
}
