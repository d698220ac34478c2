/*
 * Downloads asset images over HTTP, stores the bytes in a disk cache and hands back the cached
 * file path, with stat events on every attempt. The cache backend is picked once, when the object
 * is first used. downloadImage sends the request, passes a non-empty body to saveImage, and
 * records a failure trace when no data arrived. getCachedImage and saveImage are both synchronized
 * on this object, so reads and replacements of one key do not interleave. A path counts as usable
 * only when isValidCachedFile accepts it.
 */
package app.asset2

import android.text.TextUtils
import androidx.annotation.WorkerThread
import app.selsara.SelsaRaStats
import app.cms.PelreTo
import app.fileio2.FileUtils2
import app.trace3.TraceSpanFactory
import com.efs.tracing.SpanStatus
import com.efs.tracing.Span
import com.efs.tracing.SpanBuilder
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.alrivik.business.stat.StatAgent2
import com.alrivik.config.PathConfig
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.util.AppBootstrap
import photo.upload.ServerTimeSync
import java.io.File
import java.util.HashMap
import java.util.UUID

object AssetImageLoader {
    const val DEFAULT_FLAG = 0

    /** JPEG quality (percent) of the images saved for assets; BitmapToFileFunction compresses at full quality (1.0). */
    const val IMAGE_QUALITY = 100

    /**
     * Evaluated once, on first access: the config flag (default true) selects AssetCacheV2,
     * otherwise AssetCache; both get the same directory under the app cache dir and the same size
     * argument.
     */
    private val cache: BaseCache = run {
        val cacheDir = AppBootstrap.getApplication().cacheDir
        if (PelreTo.getBoolean("cms_enable_clean_up_asset_cache", true)) {
            AssetCacheV2.create(File(cacheDir, PathConfig.getDirectoryPathOfMain("asset_cache")), 1000 * 1024 * 1024L)//1G
        } else {
            AssetCache.create(File(cacheDir, PathConfig.getDirectoryPathOfMain("asset_cache")), 1000 * 1024 * 1024L)//1G
        }
    }

    /**
     * Returns the singleton itself, so Java callers can use the getInstance style.
     */
    @JvmStatic
    fun getInstance(): AssetImageLoader {
        return this
    }

    // a cached file only counts when it holds more than 60 units of data
    @JvmStatic
    fun isValidCachedFile(absolutePath: String?): Boolean {
        // A null or empty path is rejected without touching the file system; for example, a
        // 60-byte file fails and a 61-byte file passes.
        return if (TextUtils.isEmpty(absolutePath)) {
            false
        } else {
            (FileUtils2.getFileSize(absolutePath) > 60)
        }
    }

    /** The same check as isValidCachedFile: true when the cached file can be used. */
    @JvmStatic
    fun isExpired(absolutePath: String?): Boolean = isValidCachedFile(absolutePath)

    /** Same check as isValidCachedFile (AssetModel's name). */
    @JvmStatic
    fun isValid(absolutePath: String?): Boolean = isValidCachedFile(absolutePath)

    /** The same as [isValidCachedFile] (UrlResolveTask's and CombineLongImageTask's name). */
    @JvmStatic
    fun isValidFile(absolutePath: String?): Boolean = isValidCachedFile(absolutePath)

    @JvmStatic
    fun buildUusCookie(): String {
        // Server-adjusted time in whole seconds; for example, 10,500 ms local plus a 700 ms offset
        // gives 11,200 ms, which truncates to 11.
        var timestamp = ((System.currentTimeMillis() + ServerTimeSync.getInstance().serverOffset) / 1000).toInt()
        return "__uus=" + CameraAccountManager.getInstance().buildEncryptedUidToken(timestamp.toString())
    }

    @WorkerThread
    fun downloadImage(cacheKey: String?, url: String?, cloudAsset: Boolean): String? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        // With no cache key, the URL itself becomes the key.
        var tempCacheKey = cacheKey
        if (TextUtils.isEmpty(tempCacheKey)) {
            tempCacheKey = url
        }
        val bizParams = HashMap<String,String?>()
        bizParams["ev_ct"] = "visual"
        bizParams["url"] = url
        bizParams["key"] = tempCacheKey
        bizParams["s_time_stamp"] = System.currentTimeMillis().toString()
        // The start event is sent before the request, so it appears even when the request throws.
        StatAgent2.commitEvent(null, 19999, "camera_asset_load_image_start", null, bizParams)
        // The start time from which both the success and the exception paths compute the cost in
        // milliseconds.
        val s_time_stamp: Long = System.currentTimeMillis()
        val statParams = HashMap<String, String?>()
        statParams["url"] = url
        statParams["dim_2"] = url
        statParams["key"] = tempCacheKey
        statParams["dim_1"] = tempCacheKey
        statParams["s_time_stamp"] = System.currentTimeMillis().toString()
        var isDownloadSuccess = false
        var result: String? = null
        try {
            var cookie: String = buildUusCookie()
            // Cloud assets send the cloud drive cookie; all other assets send the __uus cookie
            // built just above.
            var response: HttpResponse = Http.get(url)
                .addHeader("cookie", if (cloudAsset) CloudDriveCookieModel.getInstance().getCookie(0) else cookie)
                .connectTimeout(10000)
                .readTimeout(15000)
                .execute()
            val e_time_stamp: Long = System.currentTimeMillis()
            statParams["cost"] = "${(e_time_stamp - s_time_stamp)}"
            statParams["status_code"] = "${response.statusCode()}"
            if (response.isSuccessful()) {
                val data = response.data()
                // Success is marked before saving, so a save that returns null still gives a null
                // result without starting the failure trace.
                if (data != null && data.isNotEmpty()) {
                    isDownloadSuccess = true
                    result = saveImage(tempCacheKey, data)
                    statParams["size"] = "${data.size}" 
                    SelsaRaStats.logImageLoadFinish(statParams)
                } else {
                    statParams["size"] = "0" 
                    statParams["error"] = "data is empty"
                    SelsaRaStats.logImageLoadFinish(statParams)
                }
            } else {
                statParams["error"] = response.error().message
                SelsaRaStats.logImageLoadFinish(statParams)
            }
        } catch(e: Exception) {
            // Exceptions report status -1 and record the elapsed time up to the failure.
            statParams["status_code"] = "-1" 
            statParams["cost"] = "${System.currentTimeMillis() - s_time_stamp}"
            statParams["error"] = e.message
            SelsaRaStats.logImageLoadFinish(statParams)
        }
        // On failure, a root span and an asset span are opened under one new trace ID, both
        // carrying the stat fields.
        if (!isDownloadSuccess) {
            // 创建trace
            val traceId = UUID.randomUUID().toString()
            val root: SpanBuilder = TraceSpanFactory.startTrace(
                "span_image_download_root", 
                traceId, 
                "image_download_trace_name"
            )
            // The timeout is one hour: 1000 × 60 × 60 = 3,600,000 ms.
            root.setTimeoutMillis(1000L * 60 * 60)
            root.startSpan()
            val builder: SpanBuilder = TraceSpanFactory.startTrace(
                "span_asset_image_download",
                traceId, 
                "image_download_trace_name"
            )
            builder.setTimeoutMillis(1000L * 60 * 60)
            // The root span is looked up by trace ID and name so it can become the asset span's
            // parent.
            val rootSpan1: Span? = TraceSpanFactory.findSpan(traceId, "span_image_download_root", "image_download_trace_name")
            if(rootSpan1 != null) {
                builder.setParent(rootSpan1)
            }
            statParams.forEach { builder.setAttribute(it.key, it.value) }
            builder.startSpan()
            val assetSpan: Span? = TraceSpanFactory.findSpan(traceId, "span_asset_image_download", "image_download_trace_name")
            statParams.forEach { assetSpan?.setAttribute(it.key, it.value) }
            assetSpan?.setStatus(SpanStatus.SpanStatusCode.ok, "")
            assetSpan?.setStatus(SpanStatus.SpanStatusCode.error, "err: -1")
            assetSpan?.end()
            val rootSpan: Span? = TraceSpanFactory.findSpan(traceId, "span_image_download_root", "image_download_trace_name")
            statParams.forEach { rootSpan?.setAttribute(it.key, it.value) }
            rootSpan?.setStatus(SpanStatus.SpanStatusCode.error, "")
            rootSpan?.end()
        }

        return result
    }

    @Synchronized
    fun getCachedImage(cacheKey: String?): String? {
        if (TextUtils.isEmpty(cacheKey)) {
            return null
        }
        val key = cache.get(cacheKey)
        if (isValidCachedFile(key)) {
            return key
        }
        return null
    }

    fun initCache() {
        // Delegates to the cache backend chosen at object initialization.
        cache.init()
    }

    @WorkerThread
    @Synchronized
    fun saveImage(cacheKey: String?, bytes: ByteArray?): String? {
        // Null or empty input leaves the cache untouched and returns null.
        if (cacheKey == null || bytes == null || bytes.isEmpty()) {
            return null
        }
        // The old entry is removed first, so put always writes the new bytes; the path is read
        // back from the cache.
        cache.remove(cacheKey)
        cache.put(cacheKey, bytes)
        return cache.get(cacheKey)
    }

}
