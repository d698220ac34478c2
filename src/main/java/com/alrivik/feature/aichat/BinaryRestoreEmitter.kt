/*
 * Runs a KmpBinaryRestoreRequest inside RxJava: each subscription launches it in a new
 * IO-dispatcher scope with the constructor values and the subscriber's emitter, then registers a
 * CoroutineJobCanceller built on that scope as the emitter's cancellable.
 */
package com.alrivik.feature.aichat

import com.alrivik.ai.oss.UploadProgressCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.trace6.SpanTagHolder
import kotlinx.coroutines.Dispatchers

/**
 * Android端的KMP上传接口
 */
class BinaryRestoreEmitter(
    val bizId: String,
    val prefix: String,
    val entry: String,
    val fileUrl: String?,
    val fileName: String,
    val fileMd5: String,
    val fileType: String?,
    val request: SpanTagHolder,
    val ossConfig: UploadProgressCallback?
) : io.reactivex.ObservableOnSubscribe<Any> {

    /** 将协程转换为 rxjava */
    override fun subscribe(emitter: io.reactivex.ObservableEmitter<Any>) {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            KmpBinaryRestoreRequest(bizId, prefix, entry, fileUrl, fileName, fileMd5, fileType, request, emitter, ossConfig).invoke()
        }
        // Disposing the subscription invokes this cancellable.
        emitter.setCancellable(CoroutineJobCanceller(scope))
    }
}
