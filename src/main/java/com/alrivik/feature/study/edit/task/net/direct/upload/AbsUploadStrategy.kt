package com.alrivik.feature.study.edit.task.net.direct.upload

import android.os.SystemClock
import android.text.TextUtils
import android.util.Pair
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoSolvedResponse
import com.uc.base.net.unet.quick.Http
import app.study.oss.UploadLogger
import org.json.JSONArray
import org.json.JSONObject
import photo.upload.PhotoSolveRequester
import photo.upload.UrlUploadRequest
import photo.upload.RequestOptions2 as RequestOptions
import io.reactivex.Observable as RxObservable
import io.reactivex.ObservableEmitter as RxEmitter

/**
 * Base of the photo upload strategies: posts image bytes or image URLs with the request JSON
 * (chid, product and the caller's params) to an upload URL and emits the raw response.
 */
abstract class AbsUploadStrategy {

    /** Uploads the image bytes; params go into the request JSON, timeout is the read timeout in ms. */
    abstract fun uploadBytes(
        chid: String,
        bytes: List<ByteArray>,
        product: String,
        statMap: MutableMap<String, String>,
        params: Map<String, String>?,
        timeout: Int,
        options: RequestOptions?
    ): RxObservable<Pair<PhotoResponseBean.Data, ByteArray?>>

    /** Same as uploadBytes, with image URLs as payload. */
    abstract fun uploadUrls(
        chid: String,
        imageUrls: List<String>,
        product: String,
        statMap: MutableMap<String, String>,
        params: Map<String, String>?,
        timeout: Int,
        options: RequestOptions?
    ): RxObservable<Pair<PhotoResponseBean.Data, ByteArray?>>

    /**
     * Builds the upload request; it is sent when the observable is subscribed. A single image on
     * the v3 (token-checked) API goes through the signed request, everything else through the plain
     * multipart request. errorCode is the caller's sixth upload argument, the read timeout in ms.
     */
    protected fun createUploadObservable(
        chid: String,
        url: String,
        product: String,
        bytes: List<ByteArray>? = null,
        imageUrls: List<String>? = null,
        statMap: MutableMap<String, String>,
        cache: Map<String, String>?,
        useV3Api: Boolean,
        isBatch: Boolean,
        errorCode: Int = DEFAULT_TIMEOUT,
        options: RequestOptions?
    ): RxObservable<PhotoSolvedResponse> {
        return RxObservable.create { emitter: RxEmitter<PhotoSolvedResponse> ->
            val requestJson = buildRequestJson(chid, product, imageUrls, cache, options)
            statMap["upload_url"] = url
            statMap["is_batch"] = if (isBatch) "1" else "0"
            val startTime = SystemClock.uptimeMillis()
            val handler = FilterServiceResultHandler(url, startTime, statMap, emitter, isBatch, chid)
            try {
                if (useV3Api && !isBatch) {
                    PhotoSolveRequester().solvePhoto(
                        url, Pair(requestJson, bytes?.firstOrNull()), statMap, chid, options, handler::invoke
                    )
                } else {
                    UrlUploadRequest().requestPhotoSolve(
                        url, requestJson, bytes, statMap, chid, errorCode, options
                    ) { success, response, message -> handler.invoke(success, response, message) }
                }
            } catch (e: Exception) {
                UploadLogger.log("upload request exception: " + e.message + " url: " + url)
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /** The same request as createUploadObservable on the plain (unsigned) path, default timeout. */
    protected fun uploadFlow(
        chid: String,
        url: String,
        product: String,
        bytes: List<ByteArray>? = null,
        imageUrls: List<String>? = null,
        statMap: MutableMap<String, String>,
        appendParams: Map<String, String>?
    ): RxObservable<PhotoSolvedResponse> {
        val count = bytes?.size ?: imageUrls?.size ?: 0
        return createUploadObservable(
            chid, url, product, bytes, imageUrls,
            statMap = statMap, cache = appendParams, useV3Api = false, isBatch = count > 1, options = null
        )
    }

    /** Copies the server-side timings of a decoded response into the stat map. */
    fun fillLogStats(statMap: MutableMap<String, String>, data: PhotoResponseBean.Data?) {
        if (data == null) {
            return
        }
        statMap["task_id"] = data.taskId
        val logData = data.logData ?: return
        putStat(statMap, "server_chid", logData.chid)
        putStat(statMap, "server_product", logData.product)
        putStat(statMap, "server_result_type", logData.resultType)
        putStat(statMap, "server_req_start_time", logData.reqStartTime)
        putStat(statMap, "server_req_time", logData.reqTime)
        putStat(statMap, "server_total_time", logData.totalTime)
        putStat(statMap, "server_upload_file_time", logData.uploadFileTime)
        putStat(statMap, "server_upload_ret_file_time", logData.uploadRetFileTime)
        putStat(statMap, "server_down_file_time", logData.downFileTime)
    }

    private fun putStat(statMap: MutableMap<String, String>, key: String, value: Any?) {
        if (value != null) {
            statMap[key] = value.toString()
        }
    }

    private fun buildRequestJson(
        chid: String,
        product: String,
        imageUrls: List<String>?,
        params: Map<String, String>?,
        options: RequestOptions?
    ): JSONObject {
        val json = JSONObject()
        options?.extraData?.let { extra ->
            val keys = extra.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                json.put(key, extra.opt(key))
            }
        }
        params?.forEach { (key, value) -> json.put(key, value) }
        json.put("chid", chid)
        json.put("product", product)
        if (!imageUrls.isNullOrEmpty()) {
            json.put("imgUrls", JSONArray(imageUrls))
        }
        return json
    }

    /** File kinds named in the upload params ("upload_file_type"). */
    enum class FileType(private val typeName: String) {
        HEIC("heic");

        fun getTypeName(): String = typeName
    }

    companion object {
        private const val DEFAULT_TIMEOUT = 15000

        /**
         * Posts the bytes to host/dir/fileName with the upload token (from the token step) and the
         * callback settings as headers; a failed attempt is retried up to retryCount more times.
         * The response body is emitted, or the last error.
         */
        @JvmStatic
        fun uploadBytesWithToken(
            bytes: ByteArray,
            fileName: String?,
            bucket: String,
            dir: String,
            host: String?,
            contentType: String,
            strategy: AbsUploadStrategy,
            options: RequestOptions,
            headers: Map<String, String>?,
            callbackUrl: String?,
            callbackBody: String?,
            token: String,
            extras: Map<String, String>?,
            retryCount: Int,
            emitter: RxEmitter<PhotoSolvedResponse>
        ) {
            val baseHost = if (!TextUtils.isEmpty(host)) host else options.serverUrl
            val name = if (!TextUtils.isEmpty(fileName)) fileName else System.currentTimeMillis().toString()
            if (TextUtils.isEmpty(baseHost)) {
                emitter.onError(RxCustomException(-1, "upload host isEmpty, bucket: $bucket"))
                return
            }
            val url = "$baseHost/$dir/$name"
            var lastMessage: String? = null
            for (attempt in 0..maxOf(0, retryCount)) {
                if (emitter.isDisposed) {
                    return
                }
                val builder = Http.post(url, bytes, contentType)
                    .disableHttp2(options.disableHttp2)
                    .connectTimeout(DEFAULT_TIMEOUT)
                    .readTimeout(DEFAULT_TIMEOUT)
                    .addHeader("x-upload-token", token)
                    .addHeader("x-upload-bucket", bucket)
                headers?.let { builder.addHeaders(it) }
                extras?.let { builder.addHeaders(it) }
                if (callbackUrl != null) {
                    builder.addHeader("callbackUrl", callbackUrl)
                }
                if (callbackBody != null) {
                    builder.addHeader("callbackBody", callbackBody)
                }
                val response = builder.execute()
                if (response.isSuccessful && response.data() != null) {
                    emitter.onNext(PhotoSolvedResponse(response.data()))
                    emitter.onComplete()
                    return
                }
                lastMessage = "status " + response.statusCode() + " " + response.error()?.message
                UploadLogger.log("token upload failed, attempt $attempt: $lastMessage url: $url")
            }
            emitter.onError(RxCustomException(-1, "token upload failed: $lastMessage"))
        }
    }
}
