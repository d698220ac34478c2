/*
 * Uploads photos, given either as byte arrays or as image URLs, and turns each reply into a pair
 * of response data and optional result-image bytes. Both upload methods build the same chain:
 * uploadFlow to the address from getUploadUrl, then two maps that decode the reply and extract its
 * data, then error and success hooks that write statMap, then a flatMap that fetches the result
 * image. Each call creates its own responseRef and passes it to both the decoding mapper and the
 * error hook. The work is subscribed on ThreadManager's executor.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload

import android.text.TextUtils
import android.util.Pair
import app.functions.BooleanCallback
import cms.PelreTo
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.study.edit.task.net.direct.bean.PhotoResponseBean
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.internal.schedulers.ExecutorScheduler
import kotlin.jvm.internal.Ref
import com.alrivik.feature.study.edit.task.net.direct.upload.PairMapperB as UrlResultPairMapper
import com.alrivik.feature.study.edit.task.net.direct.upload.PairMapperD as BytesResultPairMapper
import io.reactivex.ObservableSource as MappedResult
import io.reactivex.Observable as ObservableStream
import photo.upload.RequestOptions2 as RequestOptions

/**
 * Subclasses BaseOssDownloadStrategy. The uploader handed to the companion helpers and hooks is
 * this instance, and downloadBytes and fillLogStats are reached through it.
 */
class PhotoUploadStrategy : BaseOssDownloadStrategy() {
    override fun uploadBytes(
        chid: String,
        bytes: List<ByteArray>,
        product: String,
        statMap: MutableMap<String, String>,
        appendParams: Map<String, String>?,
        targetMaxLength: Int,
        options: RequestOptions?,
    ): ObservableStream<Pair<PhotoResponseBean.Data, ByteArray?>> {
        val responseRef = Ref.ObjectRef<String>()
        // The ref starts as an empty string, so an error that occurs before any reply is stored
        // logs an empty response rather than null.
        responseRef.element = ""
        val requestUrl = getUploadUrl(options)
        // Operator order matters. doOnError sits after both maps, so decoding failures are logged
        // along with upload failures, and doOnNext records stats from the extracted data before
        // flatMap fetches the result image.
        val upbytes = uploadFlow(chid, requestUrl, product, bytes = bytes, statMap = statMap, appendParams = appendParams)
            .map(BeanCastFunction(SolvedResponseBeanMapperAlt(responseRef)))
            .map(DataCastFunction(ResponseDataExtractor()))
            .doOnError(UploadBytesErrorLogger(responseRef, statMap)::invoke)
            .doOnNext(StatDataRecorder(this, statMap)::invoke)
            .flatMap(ObservableCastFunctionAlt<Pair<PhotoResponseBean.Data, ByteArray?>>(BooleanCallback<PhotoResponseBean.Data, MappedResult<*>> { invoke ->
                downloadResultImageFromBytes(this, statMap, invoke)
            }))
            .subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false))
        return upbytes
    }

    override fun uploadUrls(
        chid: String,
        imageUrls: List<String>,
        product: String,
        statMap: MutableMap<String, String>,
        appendParams: Map<String, String>?,
        targetMaxLength: Int,
        options: RequestOptions?,
    ): ObservableStream<Pair<PhotoResponseBean.Data, ByteArray?>> {
        val responseRef = Ref.ObjectRef<String>()
        responseRef.element = ""
        val requestUrl = getUploadUrl(options)
        // Same chain as uploadBytes, but it is built from imageUrls and uses the URL variants of
        // the mappers and hooks, with downloadResultImage as the final step.
        val upurls = uploadFlow(chid, requestUrl, product, imageUrls = imageUrls, statMap = statMap, appendParams = appendParams)
            .map(PhotoResponseConverter(SolvedResponseBeanMapper(responseRef)))
            .map(DataMapper(BeanDataGetter()))
            .doOnError(UrlUploadErrorHandler(responseRef, statMap)::invoke)
            .doOnNext(UrlUploadSuccessHandler(this, statMap)::invoke)
            .flatMap(ResultMapperAdapter<PhotoResponseBean.Data, Pair<PhotoResponseBean.Data, ByteArray?>>(BooleanCallback<PhotoResponseBean.Data, MappedResult<*>> { invoke ->
                downloadResultImage(this, statMap, invoke)
            }))
            .subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false))
        return upurls
    }

    /**
     * Picks the host in priority order. The pre-release host is used when CameraDevSettings
     * reports the pre environment. Otherwise a non-empty cms_camera_main_url_host value is used,
     * and failing that, one of two fixed hosts is chosen by cms_use_camera_new_url_host.
     */
    protected fun getUploadUrl(options: RequestOptions?): String {
        val baseHost = if (CameraDevSettings.isPreEnv()) {
            "https://pre-api.example"
        } else {
            val s = PelreTo.getString("cms_camera_main_url_host", null)
            // TextUtils.isEmpty treats both null and "" as missing, so either one falls through to
            // the boolean switch.
            if (!TextUtils.isEmpty(s)) {
                s
            } else {
                // With a default of true, the first fixed host is used whenever the switch is
                // absent.
                val bNew = PelreTo.getBoolean("cms_use_camera_new_url_host", true)
                if (bNew) {
                    "https://api.example"
                } else {
                    "https://api-alt.example"
                }
            }
        }
        // Every branch appends the same image-file path, so only the host differs between
        // environments.
        return "$baseHost/api/photo/v1/img/file"
    }

    /**
     * Holds the result-image fetch that serves as the final flatMap step of both upload methods.
     * The two helpers share the same routing logic and differ only in the mapper applied to the
     * downloaded bytes.
     */
    companion object {
        @JvmStatic
        fun downloadResultImage(
            uploader: PhotoUploadStrategy,
            statMap: MutableMap<String, String>,
            data: PhotoResponseBean.Data,
        ): MappedResult<*> {
            val resultBytes: MappedResult<*>
            // With no URL, no bucket and no object name there is nothing to download, so the data
            // is emitted at once paired with null bytes.
            if (data.retImgUrl.isNullOrBlank() && data.retImgBucketName.isNullOrBlank() && data.retImgObjectName.isNullOrBlank()) {
                resultBytes = ObservableStream.just(Pair(data, null))
            } else {
                val bNoUrl = data.retImgUrl.isNullOrBlank()
                // Bucket and object must both be non-blank; one of them alone never allows an OSS
                // download.
                val bHasBucketAndObjectId = !data.retImgBucketName.isNullOrBlank() && !data.retImgObjectName.isNullOrBlank()
                var sdkDownload = false
                // The CMS switch is read only when both a URL and an OSS location exist, because
                // only then can it change the route.
                if (bHasBucketAndObjectId && !bNoUrl) {
                    val cmsDownload = CMSService.getInstance().getParamConfig("cms_file_download_by_oss_sdk_enable", "0")
                    // Only the exact string "1" turns the SDK route on; the default "0" and any
                    // other value keep the URL download.
                    sdkDownload = "1" == cmsDownload
                }
                // The OSS SDK is used when bucket and object are set and either no URL is given or the CMS switch is on.
                val responseBytesMaybe: ObservableStream<*>
                // Worked cases: a blank URL with bucket and object set goes to OSS; a URL with
                // bucket and object set and the switch at "1" goes to OSS; a URL whose object name
                // is blank goes to URL download whatever the switch says.
                if (bHasBucketAndObjectId && (bNoUrl || sdkDownload)) {
                    statMap["download_by_oss"] = "1"
                    responseBytesMaybe = uploader.downloadBytes(data.retImgBucketName, data.retImgObjectName, statMap)
                } else {
                    // download_by_oss records the route taken. This branch also covers a blank URL
                    // with only one of bucket or object set, in which case UrlDownloadSource
                    // receives the blank URL.
                    statMap["download_by_oss"] = "0"
                    responseBytesMaybe = ObservableStream.create(UrlDownloadSource(data.retImgUrl, false, statMap))
                }
                // Each downloaded result is paired with data through ResponseBytesPairer, so both
                // branches emit the same pair shape of data and bytes.
                resultBytes = responseBytesMaybe.map(UrlResultPairMapper(ResponseBytesPairer(data)))
            }
            return resultBytes
        }

        /**
         * Same routing as downloadResultImage and used by uploadBytes; only the final mapper,
         * BytesResultPairMapper with ResponseBytesPairerAlt, differs.
         */
        @JvmStatic
        fun downloadResultImageFromBytes(
            uploader: PhotoUploadStrategy,
            statMap: MutableMap<String, String>,
            data: PhotoResponseBean.Data,
        ): MappedResult<*> {
            val resultBytes: MappedResult<*>
            if (data.retImgUrl.isNullOrBlank() && data.retImgBucketName.isNullOrBlank() && data.retImgObjectName.isNullOrBlank()) {
                resultBytes = ObservableStream.just(Pair(data, null))
            } else {
                val bNoUrl = data.retImgUrl.isNullOrBlank()
                val bHasBucketAndObjectId = !data.retImgBucketName.isNullOrBlank() && !data.retImgObjectName.isNullOrBlank()
                var sdkDownload = false
                if (bHasBucketAndObjectId && !bNoUrl) {
                    val cmsDownload = CMSService.getInstance().getParamConfig("cms_file_download_by_oss_sdk_enable", "0")
                    sdkDownload = "1" == cmsDownload
                }
                // The OSS SDK is used when bucket and object are set and either no URL is given or the CMS switch is on.
                val responseBytesMaybe: ObservableStream<*>
                // The SDK route needs both bucket and object, plus either a blank URL or the
                // switch at "1".
                if (bHasBucketAndObjectId && (bNoUrl || sdkDownload)) {
                    statMap["download_by_oss"] = "1"
                    responseBytesMaybe = uploader.downloadBytes(data.retImgBucketName, data.retImgObjectName, statMap)
                } else {
                    statMap["download_by_oss"] = "0"
                    responseBytesMaybe = ObservableStream.create(UrlDownloadSource(data.retImgUrl, false, statMap))
                }
                resultBytes = responseBytesMaybe.map(BytesResultPairMapper(ResponseBytesPairerAlt(data)))
            }
            return resultBytes
        }
    }
}
