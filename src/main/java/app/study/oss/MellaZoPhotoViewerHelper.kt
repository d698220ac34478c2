package app.study.oss

import app.oss.OssUrlBuilder
import callback.BooleanCallback
import com.alibaba.sdk.android.oss.ClientException
import com.alrivik.base.rxutils.RxCustomException
import io.reactivex.ObservableEmitter as Emitter2

/**
 * Success step of OssUploader.uploadToDefaultBucket: once the client is built, signs a url for the
 * named object of the default bucket, valid for the given time, and emits it.
 */
class MellaZoPhotoViewerHelper(
    private val objectName: String,
    private val validDuration: Long,
    private val emitter: Emitter2<String>
) : BooleanCallback {
    override fun invoke(input: Any): Any {
        val builder = input as OssUrlBuilder
        try {
            val url = builder.presignUrl("example-photo-hz", objectName, validDuration)
            emitter.onNext(url)
            emitter.onComplete()
        } catch (e: ClientException) {
            UploadLogger.info("oss sign url ClientException:${e.message}")
            emitter.onError(RxCustomException(-1, "oss sign url client ${e.message}"))
        }
        return Unit
    }
}
