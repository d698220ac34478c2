/*
 * Bridges the STS key stream to the upload. When invoked with the OssUrlBuilder, it issues the
 * prepared put, and a PresignedUrlCallback built from the same builder, bucket, object name and
 * emitter reports the outcome.
 */
package app.study.oss

import android.util.Pair
import oss.OssUploadBytesRequest as PutRequest
import io.reactivex.ObservableEmitter as Emitter2
import callback.BooleanCallback
import app.oss.OssUrlBuilder

// Starts the asynchronous put once the OSS client is available.
class PutObjectAction(
    private val putRequest: PutRequest,
    private val startTime: Long,
    private val extra: MutableMap<String, String>?,
    private val bucketName: String,
    private val localObjectName: String,
    private val emitter: Emitter2<Pair<String, String>>,
    private val threshold: String?,
) : BooleanCallback {

    override fun invoke(builder: Any): Any {
        // Any argument that is not an OssUrlBuilder throws ClassCastException here, before any
        // upload starts.
        builder as OssUrlBuilder
        UploadLogger.debug("call oss asyncPutObject")
        builder.asyncPutObject(
            putRequest,
            OssUploader.PresignedUrlCallback(
                startTime,
                extra,
                builder,
                bucketName,
                localObjectName,
                emitter,
                threshold
            )
        )
        return Unit
    }
}
