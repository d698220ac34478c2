/*
 * Uploads image data to OSS through Rx observables. Each direct upload first fetches an STS key
 * for the bucket, maps it to an OssUrlBuilder, and then hands a put request to that builder.
 * uploadImage builds the object key from a directory prefix and a file name, and reports the
 * public URL paired with the threshold through the caller's emitter via PutObjectAction and
 * PresignedUrlCallback. loadAllPaths and uploadBytes instead return chains of adapter functions
 * that run only when subscribed. A non-null extra map is mutated with success flags and timing.
 */
package app.study.oss

import android.util.Pair
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKeyManager
import com.ucweb.common.util.thread.ThreadManager
import cms.PelreTo
import io.reactivex.internal.schedulers.ExecutorScheduler
import oss.OssUploadBytesRequest as PutRequest
import oss.OssEmptyResult as PutResult
import oss.upload.OssRequestCallback
import app.oss.OssUrlBuilder
import io.reactivex.ObservableEmitter as Emitter2
import io.reactivex.Observable as Observable2
import java.util.UUID
import io.reactivex.functions.Function as Function2

object OssUploader {

    @JvmStatic
    fun uploadImage(
        filePath: String?,
        fileName: String?,
        imageDataAndPath: Pair<ByteArray?, String?>,
        extra: MutableMap<String, String>?,
        threshold: String?,
        emitter: Emitter2<Pair<String, String>>
    ) {
        val startTime = System.currentTimeMillis()
        // The bucket comes from the CMS key cms_private_bucket_name, with the built-in name used
        // when that key is unset.
        val bucketName = CMSService.getInstance().getParamConfig("cms_private_bucket_name", "example-photo-hz")
        var dirStr = "image/"
        // A non-empty filePath overrides this flag, which only chooses the default prefix; for
        // example, filePath "docs" gives "docs/" whatever the flag says.
        if (PelreTo.getBoolean("camera_oss_upload_add_rootpath", false)) {
            dirStr = "client_upload/image/"
        }
        if (!filePath.isNullOrEmpty()) {
            // A slash is appended only when it is missing, so "a" and "a/" both give "a/" and the
            // name joins cleanly.
            dirStr = if (!filePath.endsWith("/")) "$filePath/" else filePath
        }
        // Without a file name the object gets a random UUID-based name
        val localObjectName: String
        if (!fileName.isNullOrEmpty()) {
            localObjectName = "$dirStr$fileName"
        } else {
            val uuid = UUID.randomUUID().toString()
            // With the dashes stripped, the name is 32 hex characters plus ".jpg", for example
            // image/<32 chars>.jpg.
            val uuidString = uuid.replace("-", "")
            localObjectName = "${dirStr}${uuidString}.jpg"
        }
        // In-memory bytes take priority, and the path is used only when the byte array is null.
        val putRequest = if (imageDataAndPath.first != null) {
            PutRequest(bucketName, localObjectName, imageDataAndPath.first!!)
        } else {
            PutRequest(bucketName, localObjectName, imageDataAndPath.second)
        }
        // Subscribing here starts the STS key fetch. The put is issued only after a builder is
        // emitted, and a fetch error goes to ConditionResult with the same emitter.
        val ossObservable = fetchOssObservable(bucketName)
        ossObservable.subscribe({
            PutObjectAction(
                putRequest,
                startTime,
                extra,
                bucketName,
                localObjectName,
                emitter,
                threshold
            ).invoke(it)
        }, { ConditionResult(emitter).invoke(it) })
    }

    @JvmStatic
    fun uploadToDefaultBucket(
        filePath: String,
        threshold: Long,
        emitter: Emitter2<String>
    ) {
        // This is the same key-then-upload flow with a fixed bucket, but success and error
        // handling are delegated to MellaZoPhotoViewerHelper and AnchorDelayRunnable with a String
        // emitter.
        fetchOssObservable("example-photo-hz").subscribe({
            MellaZoPhotoViewerHelper(
                filePath,
                threshold,
                emitter
            ).invoke(it)
        }, { AnchorDelayRunnable(emitter).invoke(it) })
    }

    /**
     * Each call requests a fresh STS key for the bucket and maps it through UploaderResultAdapter
     * with a new OssClientFactory.
     */
    private fun fetchOssObservable(bucket: String): Observable2<OssUrlBuilder> {
        return OssStsKeyManager.instance.getStsKey(bucket, null)
            .map(UploaderResultAdapter(OssClientFactory()))
    }


    @JvmStatic
    fun loadAllPaths(paths: List<String>): Observable2<List<Pair<String, String>>> {
        // There is one pipeline per path. merge runs them together, so list order follows
        // completion rather than input order. toList emits once all pipelines finish, and any
        // single error fails the whole result.
        val observables = ArrayList<Observable2<Pair<String, String>>>(paths.size)
        for (i in paths.indices) {
            val p = paths[i]
            val resolveStep = Observable2
                .just(p)
                .map(
                    BytesResultAdapterAlt(
                        StringTransformerAlt()
                    )
                )
                .flatMap(
                    UploadResultAdapterAlt(
                        SimpleByteArrayUpload(p)
                    ) as Function2<Any?, Observable2<Pair<String, String>>>
                )
            observables.add(resolveStep)
        }
        return Observable2.merge(observables)
            .toList()
            .toObservable()
    }

    @JvmStatic
    fun uploadBytes(
        bytes: ByteArray?,
        mimeType: String?,
        extra: MutableMap<String, String>?,
        filePath: String?,
        fileName: String?,
        threshold: String?
    ): Observable2<Pair<String, String>> {
        // The bytes and threshold travel as one Pair into PairUploadFunction, which captures the
        // remaining arguments. subscribeOn moves the work onto the ThreadManager.m() executor.
        return Observable2
            .just(Pair(bytes, threshold))
            .flatMap(
                UploadResultAdapterB(
                    PairUploadFunction(fileName, filePath, extra, mimeType)
                ) as Function2<Any?, Observable2<Pair<String, String>>>
            )
            .subscribeOn(ExecutorScheduler(ThreadManager.m(), false))
    }

    // Emits a public URL of the uploaded object once the put succeeds.
    class PresignedUrlCallback(
        private val startTime: Long,
        private val extra: MutableMap<String, String>?,
        private val ossUrlBuilder: OssUrlBuilder,
        private val bucketName: String,
        private val localObjectName: String,
        private val emitter: Emitter2<Pair<String, String>>,
        private val threshold: String?
    ) : OssRequestCallback<PutRequest, PutResult> {
        /**
         * Success and elapsed time are written to extra before emitting. Then exactly one
         * presigned URL and threshold pair is emitted, and the stream completes.
         */
        override fun onSuccess(putRequest: PutRequest, putResult: PutResult) {
            val currentTime = System.currentTimeMillis()
            UploadLogger.info("upload Oss success no callback, time : ${currentTime - startTime}")
            extra?.let {
                it["oss_nb_success"] = "1"
                it["oss_nb_time"] = (System.currentTimeMillis() - startTime).toString()
            }
            val cdnUrl =
                ossUrlBuilder.presignPublicObjectURL(bucketName, localObjectName)

            ULog.i("FileUploadTag", "upload privacy (to public) url $cdnUrl")

            emitter.onNext(Pair(cdnUrl, threshold))
            emitter.onComplete()
        }

        override fun onFailure(
            request: PutRequest,
            e: ClientException?,
            serviceException: ServiceException?
        ) {
            UploadLogger.info("oss callback but fail")
            // The bucket's STS debug info is stored so that callers can inspect the key state
            // behind the failure.
            extra?.set("oss_error_message", OssStsKeyManager.instance.getStsDebugInfo(bucketName))
            extra?.set("oss_nb_success", "0")
            if (e != null) {
                UploadLogger.info("oss sdk upload ClientException no callback:${e.message}")
                emitter.onError(RxCustomException(-1, "oss upload client ${e.message}"))
            }
            // If both exceptions are present, only the first error reaches the emitter.
            if (serviceException != null) {
                UploadLogger.info("oss sdk upload ServiceException no callback:${serviceException.message}")
                emitter.tryOnError(RxCustomException(-1, "oss upload service ${serviceException.message}"))
            }
        }
    }
}
