/*
 * Offers observable upload helpers built from adapter functions that run only on subscription.
 * loadWithOptions reads the file at a path, uploads its bytes with ByteArrayUploadWithExecutor and
 * keeps the first string of the resulting pair. loadAllPaths uploads many paths concurrently and
 * collects the pairs, and uploadBytes uploads raw bytes on a chosen executor. CdnUrlCallback turns
 * a put result into a URL and threshold pair, or into an error.
 */
package app.study.oss

import android.util.Pair
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKeyManager
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.internal.schedulers.ExecutorScheduler
import oss.OssUploadBytesRequest as PutRequest
import oss.OssEmptyResult as PutResult
import oss.upload.OssRequestCallback
import io.reactivex.ObservableEmitter as Emitter2
import io.reactivex.Observable as Observable2
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import io.reactivex.functions.Function as Function2

object UploadFacade {

    @JvmStatic
    fun load(path: String): Observable2<String> {
        // Every default applies here: no extra map, the ThreadManager.m() executor and no
        // threshold.
        return loadWithOptions(path)
    }

    @JvmStatic
    fun loadWithOptions(
        path: String,
        extra: MutableMap<String, String>? = null,
        execute: Executor = ThreadManager.m(),
        threshold: String? = null
    ): Observable2<String> {
        // The same path feeds both just and PathResolver. The last map, through
        // PairFirstExtractorAlt, reduces the emitted pair to its first string.
        return Observable2
            .just(path)
            .map(BytesResultAdapter(PathResolver(path)))
            .flatMap(
                UploadTaskResultAdapter(
                    ByteArrayUploadWithExecutor(
                        path,
                        extra,
                        execute,
                        threshold
                    )
                ) as Function2<Any?, Observable2<Pair<String, String>>>
            )
            .map(StringResultAdapterAlt(PairFirstExtractorAlt()))
    }

    @JvmStatic
    fun loadAllPaths(paths: List<String>): Observable2<List<Pair<String, String>>> {
        // As with OssUploader.loadAllPaths, results arrive in completion order, and one failing
        // path fails the whole list.
        val resultObservables: ArrayList<Observable2<Pair<String, String>>> = ArrayList(paths.size)
        for (path in paths) {
            val obs = Observable2
                .just(path)
                .map(ByteArrayAdapter(StringTransformer()))
                .flatMap(UploadTaskAdapter(ByteArrayUploadWithKey(path)) as Function2<Any?, Observable2<Pair<String, String>>>)
            resultObservables.add(obs)
        }

        return Observable2.merge(resultObservables)
            .toList()
            .toObservable()
    }

    @JvmStatic
    fun uploadBytes(
        bytes: ByteArray,
        mimeType: String? = null,
        extra: MutableMap<String, String>? = null,
        execute: Executor = ThreadManager.k(10),
        threshold: String? = null,
        extraArg: String? = null
    ): Observable2<Pair<String, String>> {
        val size = bytes.size / 1024
        // The default executor here is ThreadManager.k(10) rather than m(), and a caller can
        // override it through execute.
        return Observable2
            .just(bytes)
            .flatMap(
                UploadResultAdapter(
                    UploadRequestBuilder(extraArg, threshold, extra, mimeType)
                ) as Function2<Any?, Observable2<Pair<String, String>>>
            )
            .subscribeOn(ExecutorScheduler(execute, false))
    }

    // Emits the CDN URL of the uploaded object when the put succeeds with status 200.
    class CdnUrlCallback(
        private val startTime: Long,
        private val extra: MutableMap<String, String>?,
        private val tmp: Ref.ObjectRef<String>,
        private val emitter: Emitter2<Pair<String, String>>,
        private val threshold: String?,
        private val bucketName: String
    ) : OssRequestCallback<PutRequest, PutResult> {
        /**
         * extra is marked successful before the status check, so a non-200 result still records
         * oss_nb_success as 1 while an error is emitted.
         */
        override fun onSuccess(putRequest: PutRequest, putResult: PutResult) {
            val currentTime = System.currentTimeMillis()
            extra?.let {
                it["oss_nb_success"] = "1"
                it["oss_nb_time"] = (System.currentTimeMillis() - startTime).toString()
            }
            if (putResult.statusCode == 200) {
                val cdnUrl = "https://cdn-private.example/${tmp.element}"
                emitter.onNext(Pair(cdnUrl, threshold))
                emitter.onComplete()
            } else {
                // The put's status code becomes the error code of RxCustomException.
                emitter.onError(RxCustomException(putResult.statusCode, "error"))
                emitter.onComplete()
            }
        }

        override fun onFailure(
            request: PutRequest,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            // The bucket's STS debug info and a failure flag are written to extra before any error
            // is emitted.
            extra?.set("oss_error_message", OssStsKeyManager.instance.getStsDebugInfo(bucketName))
            extra?.set("oss_nb_success", "0")
            if (clientException != null) {
                UploadLogger.info("oss sdk upload ClientException no callback:${clientException.message}")
                emitter.onError(RxCustomException(-1, "oss upload client ${clientException.message}"))
            }
            // Both exceptions can be non-null; only the first error then reaches the emitter.
            if (serviceException != null) {
                UploadLogger.info("oss sdk upload ServiceException no callback:${serviceException.message}")
                emitter.tryOnError(RxCustomException(-1, "oss upload service ${serviceException.message}"))
            }
        }
    }
}
