/*
 * Uploads image bytes or image URLs to the photo API and emits each reply as a pair of response
 * data and optional bytes. Both entry points pick an endpoint by item count and build the request
 * with createUploadObservable. They then decode the reply, run a flatMap step that can add a
 * missing image URL, record stats on success and log on error. Each call makes its own string
 * holder and hands it to both the decoding step and the error step. Hosts and the API version come
 * from remote settings, the developer environment switch and optional request options.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.text.TextUtils
import android.util.Pair
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import com.ucweb.common.util.thread.ThreadManager
import app.cms.PelreTo as AppSettings
import io.reactivex.internal.schedulers.ExecutorScheduler
import kotlin.jvm.internal.Ref
import photo.upload.RequestOptions2 as RequestOptions
import io.reactivex.Observable as RxObservable

open class DirectUploadStrategy : BaseOssDownloadStrategy() {

    override fun uploadBytes(
        chid: String,
        bytes: List<ByteArray>,
        product: String,
        statMap: MutableMap<String, String>,
        cache: Map<String, String>?,
        errorCode: Int,
        options: RequestOptions?
    ): RxObservable<Pair<PhotoResponseBean.Data, ByteArray?>> {

        // Starts as an empty string rather than null, so an error raised before any reply is
        // decoded still has a value to read.
        val responseData = Ref.ObjectRef<String>()
        responseData.element = ""

        // More than one item goes to the batch endpoint. One item, or an empty list, goes to the
        // single-image endpoint. For example, 3 images use buildUploadUrl and 1 image uses
        // getUploadUrl(options).
        val isBatch = bytes.size > 1

        // The subscribeOn further down moves the subscription onto the ThreadManager executor. It
        // applies at the source, so its position after map changes nothing.
        return (if (isBatch) {
            createUploadObservable(
                chid,
                buildUploadUrl(),
                product,
                bytes,
                statMap = statMap,
                cache = cache,
                useV3Api = AppSettings.getBoolean("cms_use_v3_token_check_api", true),
                isBatch = true,
                errorCode = errorCode,
                options = options
            )
        } else {
            createUploadObservable(
                chid,
                getUploadUrl(options),
                product,
                bytes,
                statMap = statMap,
                cache = cache,
                useV3Api = AppSettings.getBoolean("cms_use_v3_token_check_api", true),
                isBatch = false,
                errorCode = errorCode,
                options = options
            )
        })
            .subscribeOn(ExecutorScheduler(ThreadManager.m(), false))
            .map(ResponseDecoder(responseData, chid)::invoke)
            .flatMap(ObservableCastFunction<Pair<PhotoResponseBean.Data, ByteArray?>>(EnsureImageUrlFunction()))
            .doOnNext(FileUploadSuccessHandler(this, statMap)::invoke)
            .doOnError(DirectUploadErrorHandler(responseData, statMap)::invoke)
    }

    /**
     * Same endpoint choice as uploadBytes, but it sends URLs and decodes with PhotoSolvedDecoder.
     * ImageUrlFallbackMapper re-uploads the carried bytes when the reply lacks an image URL, and
     * stats are taken from the pair's first element.
     */
    override fun uploadUrls(
        chid: String,
        imageUrls: List<String>,
        product: String,
        statMap: MutableMap<String, String>,
        cache: Map<String, String>?,
        errorCode: Int,
        options: RequestOptions?
    ): RxObservable<Pair<PhotoResponseBean.Data, ByteArray?>> {
        val responseData = Ref.ObjectRef<String>()
        responseData.element = ""
        val isBatch = imageUrls.size > 1
        return (if (isBatch) {
            createUploadObservable(
                chid,
                buildUploadUrl(),
                product,
                imageUrls = imageUrls,
                statMap = statMap,
                cache = cache,
                useV3Api = AppSettings.getBoolean("cms_use_v3_token_check_api", true),
                isBatch = true,
                options = options
            )
        } else {
            createUploadObservable(
                chid,
                getUploadUrl(options),
                product,
                imageUrls = imageUrls,
                statMap = statMap,
                cache = cache,
                useV3Api = AppSettings.getBoolean("cms_use_v3_token_check_api", true),
                isBatch = false,
                options = options
            )
        })
            .map(PhotoSolvedDecoder(responseData)::invoke)
            .flatMap(ObservableCastFunction<Pair<PhotoResponseBean.Data, ByteArray?>>(ImageUrlFallbackMapper()))
            .doOnNext(PairDataStatRecorder(this, statMap)::invoke)
            .doOnError(FileErrorLogger(responseData, statMap)::invoke)
            .subscribeOn(ExecutorScheduler(ThreadManager.m(), false))
    }

    /**
     * Batch host: the staging host when isPubEnv is set, otherwise the CMS main host. If that is
     * null or empty, the new-host flag (default true) picks the primary or the secondary host.
     * Request options and the API-version flag play no part here.
     */
    private fun buildUploadUrl(): String {
        if (CameraDevSettings.isPubEnv()) {
            return "https://staging-api.example/api/w0fmXKinyvhm9DW/FrJPdI6URhPme9y"
        }
        var mainUrl = AppSettings.getString("cms_camera_main_url_host", null)
        if (mainUrl.isNullOrEmpty()) {
            val useNewHost = AppSettings.getBoolean("cms_use_camera_new_url_host", true)
            mainUrl = if (useNewHost) "https://api-primary.example" else "https://api-secondary.example"
        }
        return "$mainUrl/api/w0fmXKinyvhm9DW/FrJPdI6URhPme9y"
    }

    /**
     * Single-image endpoint: the v3 or v1 bytes path appended to a host. PageSoutiUploadStrategy
     * overrides it.
     */
    protected open fun getUploadUrl(options: RequestOptions?): String {
        val useV3API = AppSettings.getBoolean("cms_use_v3_token_check_api", true)
        val api = if (useV3API) {
            "/api/photo/v3/img/bytes"
        } else {
            "/api/photo/v1/img/bytes"
        }
        // A non-empty serverUrl in the options beats both the developer environment and the CMS
        // host. With the flag unset it defaults to true, giving serverUrl plus the v3 path.
        if (options != null && !TextUtils.isEmpty(options.serverUrl)) {
            return options.serverUrl + api
        }
        // Same host fallback chain as buildUploadUrl.
        val host = if (CameraDevSettings.isPubEnv()) {
            "https://staging-api.example"
        } else {
            val mainUrl = AppSettings.getString("cms_camera_main_url_host", null)
            if (mainUrl.isNullOrEmpty()) {
                val useNewUrl = AppSettings.getBoolean("cms_use_camera_new_url_host", true)
                if (useNewUrl) "https://api-primary.example" else "https://api-secondary.example"
            } else {
                mainUrl
            }
        }
        return "$host$api"
    }
}
