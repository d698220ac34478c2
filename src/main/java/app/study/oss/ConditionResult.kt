package app.study.oss

import android.util.Pair
import callback.BooleanCallback
import io.reactivex.ObservableEmitter as Emitter2

/**
 * Error step of OssUploader.uploadImage: a failure while fetching the STS key or building the
 * client is passed on to the upload's emitter.
 */
class ConditionResult(private val emitter: Emitter2<Pair<String, String>>) : BooleanCallback {
    override fun invoke(input: Any): Any {
        UploadLogger.info("oss client or sts key fail: ${(input as Throwable).message}")
        emitter.onError(input)
        return Unit
    }
}
