package app.study.oss

import callback.BooleanCallback
import io.reactivex.ObservableEmitter as Emitter2

/**
 * Error step of OssUploader.uploadToDefaultBucket: a failure while fetching the STS key or
 * building the client is passed on to the signed-url emitter.
 */
class AnchorDelayRunnable(private val emitter: Emitter2<String>) : BooleanCallback {
    override fun invoke(input: Any): Any {
        UploadLogger.info("oss sign url fail: ${(input as Throwable).message}")
        emitter.onError(input)
        return Unit
    }
}
