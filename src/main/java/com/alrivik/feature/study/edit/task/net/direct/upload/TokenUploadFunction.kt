/*
 * Turns a token string into a cold observable that uploads the captured bytes with that token.
 * Nothing is sent until subscription. Each subscription calls uploadBytesWithToken again with the
 * same arguments and its own emitter, which that call uses to report the result.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import callback.BooleanCallback
import photo.upload.RequestOptions2
import io.reactivex.Observable as Observable2

class TokenUploadFunction(
    val bytes: ByteArray,
    val fileName: String?,
    val bucket: String,
    val dir: String,
    val host: String?,
    val contentType: String,
    val strategy: AbsUploadStrategy,
    val paramsProvider: RequestOptions2,
    val headers: Map<String, String>?,
    val callbackUrl: String?,
    val callbackBody: String?,
    val extras: Map<String, String>?,
    val retryCount: Int
) : BooleanCallback {
    override operator fun invoke(value: Any?): Any {
        // The incoming value must be the token String, and the create lambda captures it. A
        // resubscription therefore reuses the same token rather than fetching a new one.
        val token = value as String
        return Observable2.create { it ->
            AbsUploadStrategy.uploadBytesWithToken(
                bytes,
                fileName,
                bucket,
                dir,
                host,
                contentType,
                strategy,
                paramsProvider,
                headers,
                callbackUrl,
                callbackBody,
                token,
                extras,
                retryCount,
                it
            )
        }
    }
}
