package app.study.oss

import android.util.Pair
import io.reactivex.ObservableEmitter as Emitter2

/**
 * Hands a failure of the STS key or client step of OssUploadEmitter on to the upload's emitter,
 * so the subscriber sees the error instead of waiting for a result that never comes.
 */
class UploadErrorCallback(private val emitter: Emitter2<Pair<String, String>>) {
    fun invoke(error: Throwable) {
        UploadLogger.info("oss client or sts key fail: ${error.message}")
        emitter.onError(error)
    }
}
