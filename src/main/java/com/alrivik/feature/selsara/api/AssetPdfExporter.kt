/*
 * Converts a list of pictures into a PDF export. startPdfConvert reads picture urls, ids and local
 * paths from a fastjson request and decides whether the local files are enough. If not, it
 * downloads every picture through RxJava, each on a scheduler backed by a private executor.
 * cacheAssetAsync and cacheAssetUrl fetch one picture each and emit its url together with a
 * smart-image cache key. onBatchCached matches those keys back to the request order, and
 * startPdfExport hands them to the PDF screen through an OPEN_PDF_EXPORT message. The object's
 * fields carry state from a conversion to its downloads and export, so each new startPdfConvert
 * replaces the previous export handler, listener and loading flag. Per-folder PDF settings are
 * kept as JSON in shared preferences.
 */
package com.alrivik.feature.selsara.api

import android.text.TextUtils
import android.util.Pair
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.flutter.FlutterViewRegistry
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.export.ShareExportHandler
import com.alrivik.feature.study.edit.pdfexport.ExportRequest
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig
import com.alrivik.feature.study.shareexport.ShareExportConfig
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.schedulers.ExecutorScheduler
import io.reactivex.ObservableEmitter as Emitter2
import io.reactivex.Observable as Observable2
import event.EventCenter
import account.ids.ToolbarMenuIds
import message.EventDispatcher
import message.MessageIds
import renneto.RenneToKeys
import app.camera.dispatch.VisualAlbumStat
import exportsource.ExportSourceFactory
import app.asset2.AssetImageLoader
import app.context2.AppContextHolder
import app.prefs2.SharedPrefs
import app.trace3.PdfConvertTrace
import app.trace3.TraceSpanFactory
import codec.UrlUtils
import app.fileio2.FileUtils2
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger

object AssetPdfExporter {
    /**
     * Numbers the per-picture loading updates. It is reset to 1 before each download batch and
     * read with getAndIncrement, so the first picture to finish posts 1 and the next posts 2, in
     * whatever order the downloads run.
     */
    private val requestCounter = AtomicInteger(1)

    /**
     * Set by the first cacheAssetUrl call of a conversion that takes the download path. It is
     * checked and set under synchronized(this), and startPdfConvert clears it before downloads
     * begin.
     */
    @Volatile
    private var initScheduled = false

    /**
     * Held weakly, so disposePending can cancel the batch only while something else still
     * references the subscription.
     */
    private var disposable: WeakReference<Disposable>? = null

    /**
     * Strong reference to the handler of the latest conversion. ExportRequest receives only a
     * WeakReference to it, so this field keeps it reachable until the next conversion replaces it.
     */
    private var lastExportTask: ShareExportHandler? = null

    private var exportCallback: ExportRequest.SettingChangeListener? = null

    /**
     * Backs the scheduler used by cacheAssetAsync. It is created once with this object and shared
     * by all conversions.
     */
    private val executor: ExecutorService = ThreadManager.createExecutor(8)

    /**
     * Reads the request with fastjson getters, which return null for missing keys. fid and
     * fileName fall back to empty strings. A missing showOrigin counts as false through the ==
     * true checks, and a missing showBox counts as false.
     */
    fun startPdfConvert(paramObject: JSONObject) {
        val fid = paramObject.getString("fid") ?: ""
        val fileName = paramObject.getString("fileName") ?: ""
        val picIds = paramObject.getJSONArray("picIds")
        val shareOriginal = paramObject.getBoolean("showOrigin")
        val removeGroup = paramObject.getBoolean("showBox") ?: false
        val assetPairs = mutableListOf<Pair<String?, String?>>()
        val errorPairs = mutableListOf<String>()
        val traceInfo = LinkedHashMap<String, String>()

        val entries = paramObject.entries
        // Every top-level request field except picIds is copied as a string into traceInfo, so the
        // trace records the request without the picture list.
        entries.forEach { (key, value) ->
            if ("picIds" != key) {
                traceInfo[key] = value?.toString() ?: ""
            }
        }
        traceInfo["user_id"] = CameraAccountManager.getInstance().uid ?: ""
        traceInfo["pic_size"] = picIds.size.toString()

        val sessionId = UUID.randomUUID().toString()
        // Two spans are opened under one fresh session id: the root, then a child whose parent is
        // looked up by name. The child gets only the attributes traceInfo holds at this point.
        // path_size, url_size and later entries reach PdfConvertTrace only through the reports.
        TraceSpanFactory.startTrace(
            "pdf_convert_root",
            sessionId,
            "trace_pdf_convert"
        ).startSpan()
        ULog.i("TraceULog", "PdfConvertTraceHelper onTaskStart: $sessionId")
        val builder =
            TraceSpanFactory.startTrace(
                "span_pdf_convert",
                sessionId,
                "trace_pdf_convert"
            )
        val parentSpan = TraceSpanFactory.findSpan(
            sessionId,
            "pdf_convert_root",
            "trace_pdf_convert"
        )
        parentSpan?.let { builder.setParent(it) }
        traceInfo.forEach { (key, value) ->
            builder.setAttribute(key, value)
        }
        builder.startSpan()
        ULog.i("TraceULog", "PdfConvertTraceHelper onPdfConvertTaskStart: $sessionId")

        // For each picture, the origin url replaces the detail url when showOrigin is true and one
        // exists. The id comes from ext.originId or ext.detailId, and is null if reading it
        // throws. The local path comes from originPath or detailPath. A picture with neither path
        // nor url is skipped and enters neither list.
        picIds.indices.forEach { index ->
            val jsonObj = picIds.getJSONObject(index) ?: return@forEach
            var detailUrl = jsonObj.getString("detailUrl")
            val originPic = jsonObj.getJSONObject("originPic")
            val originUrl = originPic?.getString("detailUrl")
            if (shareOriginal == true && originUrl != null) {
                detailUrl = originUrl
            }
            val detailId: String? = try {
                if (shareOriginal == true) {
                    jsonObj.getJSONObject("ext")?.getString("originId")
                } else {
                    jsonObj.getJSONObject("ext")?.getString("detailId")
                }
            } catch (e: Throwable) {
                null
            }
            val picPath = if (shareOriginal == true) {
                jsonObj.getString("originPath")
            } else {
                jsonObj.getString("detailPath")
            }
            if (!TextUtils.isEmpty(picPath) || !TextUtils.isEmpty(detailUrl)) {
                // errorPairs collects local files according to AssetImageLoader.isExpired. It
                // checks the picture's own path first, and otherwise the cached file found under
                // the picture's id.
                if (AssetImageLoader.isExpired(picPath)) {
                    errorPairs.add(picPath)
                } else {
                    // Without an id, the key is built from the url. A url with exactly one '?' is
                    // cut to the part before it, so "p/abc?w=1" is read as "p/abc"; any other url
                    // is used whole.
                    val cacheKey = detailId ?: detailUrl!!.split("?").let {
                        if (it.size == 2) {
                            UrlUtils.getIdFromUrl(it.get(0), false)
                        } else {
                            UrlUtils.getIdFromUrl(detailUrl, false)
                        }
                    }
                    val cacheFilePath = AssetImageLoader.getInstance().getCachedImage(cacheKey)
                    if (AssetImageLoader.isExpired(cacheFilePath)) {
                        errorPairs.add(cacheFilePath!!)
                    }
                }
                // Every picture that is not skipped enters assetPairs, whatever was added to
                // errorPairs, so url_size counts all pictures to export.
                assetPairs.add(Pair(detailUrl, detailId))
            }
        }
        traceInfo["path_size"] = errorPairs.size.toString()
        traceInfo["url_size"] = assetPairs.size.toString()

        lastExportTask = ShareExportHandler.ShareExportBuilder().apply {
            setFileName(ExportSourceFactory.create("asset"))
            setEnabled(CyleRioViewModel.isNewPdfApi())
            setShareParam(ShareExportConfig())
        }.build()
        // Resetting the flag lets the first download of this conversion show the loading dialog
        // again.
        initScheduled = false
        exportCallback = PdfExportConfigCallback(fid)

        // Download is only skipped when every picture already has a local file
        if (errorPairs.isEmpty() || errorPairs.size != assetPairs.size) {
            // Example: three pictures with one entry in errorPairs take this path, and all three
            // are downloaded; three entries for three pictures skip it.
            requestCounter.set(1)
            traceInfo["need_download"] = "1"
            // Each picture becomes its own Observable. merge lets them finish in any order, toList
            // waits for all of them, and the single list is delivered on the main thread. Order
            // does not matter, because onBatchCached matches results by url. An error from any one
            // picture goes to the error branch, which reports both spans with -1 and shows the
            // failure toast.
            val downloadList = assetPairs.map {
                Observable2.just(it)
                    .flatMap({ pair ->
                        cacheAssetAsync(assetPairs, pair!!)
                    })
            }
            Observable2.merge(downloadList).toList().toObservable()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { results ->
                        onBatchCached(
                            assetPairs,
                            traceInfo,
                            sessionId,
                            fid,
                            fileName,
                            removeGroup,
                            results
                        )
                    },
                    { e ->
                        traceInfo["success_size"] = "0"
                        traceInfo["whole_success"] = "0"
                        PdfConvertTrace.reportPdfConvertFinish(sessionId, -1, traceInfo)
                        PdfConvertTrace.reportPdfTaskFinished(sessionId, -1, traceInfo)
                        onExportFailed(e)
                    }
                ).apply { disposable = WeakReference(this) }
        } else {
            // The files in errorPairs are exported as they are. Each is wrapped in a FileCache and
            // converted to a smart-image key, and the task is reported as a full success without
            // any download.
            val cachedUrls = errorPairs.map {
                CacheItem.SmartImageCache.convertToSmartImage(
                    CacheItem.FileCache(600000L).apply {
                        filePath = it
                    }
                ).key
            }
            traceInfo["need_download"] = "0"
            traceInfo["success_size"] = cachedUrls.size.toString()
            traceInfo["whole_success"] = "1"
            PdfConvertTrace.reportPdfConvertFinish(
                sessionId,
                0,
                traceInfo
            )
            PdfConvertTrace.reportPdfTaskFinished(
                sessionId,
                0,
                traceInfo
            )
            startPdfExport(cachedUrls, fid, fileName, removeGroup)
        }
    }

    /**
     * Closes the export loading dialog and shows the generic PDF failure toast.
     */
    fun onExportFailed(it: Throwable) {
        dismissLoadingDialog()
        ToastManager.getInstance().showToast(
            ResourceUtil.getString(R.string.PDFSettingManager_b74aca89),
            Toast.LENGTH_SHORT
        )
    }

    /**
     * Runs on the main thread after every download has emitted. Results are keyed by url, so when
     * the same url appears twice the later result wins and both pictures share its key. Pictures
     * are then walked in request order: a missing or empty key is logged as error_url1, error_url2
     * and so on, and the rest are collected for export. Example: three pictures with the second
     * failing give error_url1 set to its url, success_size "2" and whole_success "0". When no key
     * is left, -1 is reported and the failure toast is shown instead of exporting.
     */
    fun onBatchCached(
        assetPairs: MutableList<Pair<String?, String?>>,
        traceInfo: MutableMap<String, String>,
        sessionId: String,
        fid: String,
        fileName: String,
        removeGroup: Boolean,
        results: MutableList<Pair<String, String>>
    ) {
        dismissLoadingDialog()
        val resultMap = HashMap<String?, String>().apply {
            results.forEach {
                put(it.first, it.second)
            }
        }
        val cachedUrls = mutableListOf<String>()
        var index = 1
        assetPairs.forEach { pair ->
            val cached = resultMap[pair.first]
            if (cached.isNullOrEmpty()) {
                traceInfo["error_url$index"] = pair.first ?: ""
                index += 1
            } else {
                cachedUrls.add(cached)
            }
        }
        if (cachedUrls.isEmpty()) {
            traceInfo["success_size"] = "0"
            traceInfo["whole_success"] = "0"
            PdfConvertTrace.reportPdfConvertFinish(
                sessionId,
                -1,
                traceInfo
            )
            PdfConvertTrace.reportPdfTaskFinished(
                sessionId,
                -1,
                traceInfo
            )
            dismissLoadingDialog()
            ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.PDFSettingManager_b74aca89),
                Toast.LENGTH_SHORT
            )
        } else {
            traceInfo["success_size"] = cachedUrls.size.toString()
            traceInfo["whole_success"] = if (assetPairs.size == cachedUrls.size) "1" else "0"
            PdfConvertTrace.reportPdfConvertFinish(
                sessionId,
                0,
                traceInfo
            )
            PdfConvertTrace.reportPdfTaskFinished(
                sessionId,
                0,
                traceInfo
            )
            startPdfExport(cachedUrls, fid, fileName, removeGroup)
        }
    }

    /**
     * Cancels the current download batch if its subscription is still reachable. Nothing happens
     * when no batch was started or the subscription has been collected.
     */
    fun disposePending() {
        disposable?.get()?.dispose()
    }

    /**
     * Wraps one picture's download in a cold Observable that runs cacheAssetUrl on the private
     * executor when subscribed. The list is only read for its size, which cacheAssetUrl receives
     * as its index argument.
     */
    fun cacheAssetAsync(
        assetPairs: List<Any?>,
        pair: Pair<String?, String?>
    ): Observable2<Pair<String, String>> {
        val size = assetPairs.size
        return Observable2.create(
            { emitter -> cacheAssetUrl(pair, size, emitter) }
        ).subscribeOn(ExecutorScheduler(executor, false))
    }

    /**
     * Resolves the picture id the same way startPdfConvert builds its cache key, then looks up the
     * cached file. It emits exactly one (url, key) pair before completing.
     */
    fun cacheAssetUrl(
        pair: Pair<String?, String?>,
        index: Int,
        emitter: Emitter2<Pair<String, String>>
    ) {
        // A pair without a url yields an empty key, which onBatchCached counts as a failure.
        val picUrl = pair.first ?: run {
            emitter.onNext(Pair("", ""))
            emitter.onComplete()
            return
        }
        var detailId = pair.second

        val picUrls = picUrl.split("?")
        if (detailId == null) {
            detailId = if (picUrls.size == 2) {
                UrlUtils.getIdFromUrl(picUrls.get(0), false)
            } else {
                UrlUtils.getIdFromUrl(picUrl, false)
            }
        }
        // When isExpired reports false for the cached path, the picture is fetched again with
        // downloadImage, and that result replaces the path.
        var imagePath = AssetImageLoader.getInstance().getCachedImage(detailId)
        if (!AssetImageLoader.isExpired(imagePath)) {
            // The loading dialog is shown once, by the first picture that needs a download
            synchronized(this) {
                if (!initScheduled) {
                    initScheduled = true
                    ThreadManager.post(2, ShowExportLoadingTask())
                }
            }
            imagePath = AssetImageLoader.getInstance().downloadImage(detailId, picUrl, false)
        }
        // Every picture, downloaded or not, posts a loading text update with its sequence number
        // and the batch size.
        val requestId = requestCounter.andIncrement
        ThreadManager.post(2, LoadingTextTask(requestId, index))
        // The key is non-empty only when the resulting file has a positive size; onBatchCached
        // records an empty key as a failed picture.
        val smartImageKey = if (FileUtils2.getFileSize(imagePath) > 0L) {
            CacheItem.SmartImageCache.convertToSmartImage(
                CacheItem.FileCache(600000L).apply {
                    filePath = imagePath
                }
            ).key
        } else {
            ""
        }
        emitter.onNext(Pair(picUrl, smartImageKey))
        emitter.onComplete()
    }

    /**
     * Builds the export request from the cache keys. The key count goes in as a string through
     * setExportPath, so three keys give "3". showBox decides reuse, the stored settings for fid
     * are loaded, and the listener and handler prepared by startPdfConvert are attached. The
     * request is then dispatched as OPEN_PDF_EXPORT, so the export runs wherever that message is
     * handled.
     */
    private fun startPdfExport(
        list: List<String>,
        fid: String,
        fileName: String,
        removeGroup: Boolean
    ) {
        val exportRequest = ExportRequest(fileName).apply {
            addTags(list)
            setShareHandlerRef(WeakReference(lastExportTask))
            setSourceId("")
            setReuse(removeGroup)
            setExportPath(list.size.toString())
            setSource("asset")
            setSettingListener(exportCallback)
            setSettingConfig(loadPdfSettingConfig(fid))
            setForceReload(true)
            setTag(fid)
            putConfig(RenneToKeys.DEFAULT_VALUE, VisualAlbumStat.getEntry())
        }
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PDF_EXPORT, 0, 0, exportRequest)
    }

    /**
     * Tells both the Flutter page and the native toolbar listeners that the loading dialog is
     * hidden, by sending showLoading=false over each channel.
     */
    private fun dismissLoadingDialog() {
        val eventParam = JSONObject()
        eventParam["showLoading"] = false
        FlutterViewRegistry.getInstance()
            .dispatchJsEvent("UCEVT_Global_Asset_Export_Dialog", JSON.toJSONString(eventParam))
        EventCenter.getInstance().post(ToolbarMenuIds.menuId07, eventParam)
    }

    /**
     * Reads the settings that savePdfSettingConfig stored for the same fid. They are kept in the
     * asset_pdf_file_name preferences under asset_pdf_save_key followed by the fid, for example
     * "asset_pdf_save_key12" for fid "12". Text that fastjson cannot parse into PDFSettingConfig
     * yields null instead of an exception.
     */
    fun loadPdfSettingConfig(fid: String): PDFSettingConfig? {
        val config = SharedPrefs.getStringIn(
            AppContextHolder.getContext(),
            "asset_pdf_file_name",
            "asset_pdf_save_key" + fid,
            ""
        ) ?: return null
        return try {
            JSON.parseObject(config, PDFSettingConfig::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null config is ignored, so this never clears a stored one. Otherwise the config is written
     * as JSON under the same per-fid key that loadPdfSettingConfig reads.
     */
    fun savePdfSettingConfig(fid: String, config: PDFSettingConfig?) {
        if (config == null) return
        SharedPrefs.putStringIn(
            AppContextHolder.getContext(),
            "asset_pdf_file_name",
            "asset_pdf_save_key" + fid,
            JSON.toJSONString(config)
        )
    }
}
