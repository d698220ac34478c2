/*
 * Turns a JSON description of an asset into a list of image payloads plus an index-aligned list of
 * id/url pairs, then builds the export, loading and request configuration and hands it to the base
 * handler. Two trace spans keyed by a random session id are opened at construction and closed in
 * reportPdfFinalSize, carrying the shared params map as attributes. prepareExportData builds
 * ShareExportData once, starts one AssetUrlResolver future per image, and a main-thread listener
 * rebuilds the pairs and page infos from the resolved results before setting ready. onResult
 * delegates to the base only once ready is set, loading the data first if needed. Companion
 * accessors expose the live internal objects to Java helpers.
 */
package com.alrivik.feature.study.shareexport

import android.text.TextUtils
import android.text.format.Formatter
import android.util.Pair
import android.webkit.ValueCallback
import android.widget.Toast
import androidx.concurrent.futures.CallbackToFutureAdapter
import appenv.AppEnvironment
import app.asset2.AssetImageLoader
import codec.UrlCodec
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.efs.tracing.SpanStatus
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.bririlin.browser.R
import com.bririlin.scank.feature.asset.handler.ModAssetInfoApi
import com.bririlin.scank.feature.asset.model.MockAssetItem
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.main.certificate.model.CertificateParams
import com.alrivik.feature.study.main.certificate.model.SizeInfo
import com.alrivik.feature.study.main.export.IExportManager
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem.FileCache as ImageCacheItem
import com.alrivik.brivanix.cache.CacheManager
import com.ucweb.common.util.thread.ThreadManager
import exportsource.ExportSourceFactory
import app.camera.jsbridge.CameraJsApiHandler as ImageCacheHelper
import app.provider.AssetRepository
import app.scan.visualresult.VisualResultStats
import app.support.MainThreadExecutor
import app.trace3.TraceSpanFactory
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * All parsing and configuration happens in the constructor. A parsing exception is swallowed, so
 * the handler still builds its config with whatever fields were read before the failure, possibly
 * with no images at all.
 */
open class AssetShareExportHandler(json: JSONObject) : DefaultShareExportHandler("asset", true) {
    internal val executor = Executors.newFixedThreadPool(8)
    private val sessionId: String
    /**
     * Stat dimensions collected during parsing and image resolving; getStatDims hands out this
     * same map, and both trace spans copy its entries as attributes.
     */
    internal val params: MutableMap<String, String>
    private var fileId: String? = null

    private var localFid: String? = null
    private var fileName: String? = null
    private val images: MutableList<ShareExportPayload> = ArrayList()
    /**
     * One entry per kept image, in the same order as images: ((originPic fid, originPic
     * detailUrl), (fid, detailUrl)). The same loop pass appends to both lists, so index i in one
     * list matches index i in the other.
     */
    private val imageUrlPairs: MutableList<Pair<Pair<String?, String?>, Pair<String?, String?>>> =
        ArrayList()
    private var product: String? = null
    private var riskType = 0

    /**
     * Combined future over all per-image resolutions; it stays null until the first
     * prepareExportData call and is never replaced afterwards.
     */
    private var loadFuture: ListenableFuture<*>? = null
    internal var itemFutures: MutableList<ListenableFuture<*>>? = null
    /**
     * Set once the export data has been resolved, or immediately when there are no images; it
     * gates onResult and stops later listeners from rebuilding the data.
     */
    private var ready =false
    private var exportData: ShareExportData? = null
    private var sizeInfo: SizeInfo? = null

    init {
        // The same session id is passed to every startTrace and findSpan call, which is how the
        // pdf span finds its root and how reportPdfFinalSize finds both spans again.
        sessionId = UUID.randomUUID().toString()
        params = ConcurrentHashMap()
        val threadPoolExecutor = executor
        // Lets even the core threads die after 5000 ms idle, so the 8-thread pool holds no threads
        // between exports.
        if (threadPoolExecutor is ThreadPoolExecutor) {
            threadPoolExecutor.setKeepAliveTime(5000, TimeUnit.MILLISECONDS)
            threadPoolExecutor.allowCoreThreadTimeOut(true)
        }

        try {
            val assets = json
            fileId = assets.getString("parentId")
            localFid = assets.getString("localFid")
            fileName = assets.getString("fileName")
            val useOrigin = assets.getBoolean("showOrigin")
            // riskType changes only when the key is present; otherwise it stays 0. A value of 1
            // blocks share results in onResult.
            val type = assets.getInteger("riskType")
            if (type != null) {
                riskType = assets.getInteger("riskType")
            }
            // A non-empty entry replaces the base mEntry; the value later goes into the request
            // header.
            val entry = assets.getString("entry")
            if (!TextUtils.isEmpty(entry)) {
                mEntry = entry
            }
            product = assets.getString("product")
            // Only for assets_identify: ext is URL-decoded and parsed as CertificateParams, and
            // its sizeInfo later drives the name hint for the format image.
            if ("assets_identify" == product) {
                val param = JSON.parseObject(
                        UrlCodec.decode(assets.getString("ext")),
                        CertificateParams::class.java
                )
                if (param != null) {
                    sizeInfo = param.sizeInfo
                }
            }
            val list = assets.getJSONArray("fids")
            if (list != null) {
                val count = list.size
                // Counts every fids entry, skipped ones included, while result_image_size counts
                // only the kept payloads.
                params["origin_image_size"] = count.toString()
                var hasPath = 0
                var hasUrl = 0
                try {
                    for (i in 0 until count) {
                        val result = list[i] as JSONObject

                        val detailUrl = result.getString("detailUrl")
                        val originPic = result.getJSONObject("originPic")
                        val originUrl = originPic?.getString("detailUrl")
                        val originOrgUrl = originPic?.getString("fid")
                        val url: String?
                        val pathStr: String?
                        if (useOrigin) {
                            url = originUrl ?: detailUrl
                            pathStr = result.getString("originPath")
                        } else {
                            url = detailUrl
                            pathStr = result.getString("detailPath")
                        }
                        // The local path is kept only when AssetImageLoader.isExpired returns true
                        // for it; otherwise the payload carries just the url.
                        val path = if (AssetImageLoader.isExpired(pathStr)) {
                            pathStr
                        } else {
                            null
                        }
                        // An entry with neither url nor path is flagged in the stats and skipped
                        // entirely, so it adds neither a payload nor an imageUrlPairs entry.
                        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(path)) {
                            params["has_image_null"] = "1"
                            params["dim_1"] = "1"
                            continue
                        }
                        if (!TextUtils.isEmpty(path)) {
                            hasPath++
                        }
                        if (!TextUtils.isEmpty(url)) {
                            hasUrl++
                        }
                        var tmpId: String? = null
                        var tmpType: String? = null
                        // A malformed ext is ignored: id and type stay null and the payload is
                        // still added.
                        try {
                            val ext = result.getJSONObject("ext")
                            if (ext != null) {
                                tmpId = if (useOrigin) {
                                    ext.getString("originId")
                                } else {
                                    ext.getString("detailId")
                                }
                                tmpType = ext.getString("imageType")
                                // For assets_identify without an imageType, the type comes from
                                // the position in the raw fids array, not in images. With three
                                // entries they become format, origin, print. A single entry gets
                                // null rather than format, and positions 3 and beyond keep the
                                // empty value.
                                if (TextUtils.isEmpty(tmpType) && "assets_identify" == product) {
                                    tmpType = when (i) {
                                        0 -> {
                                            if (count != 1) {
                                                "format"
                                            } else null
                                        }
                                        1 -> "origin"
                                        2 -> "print"
                                        else -> tmpType
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            //no op
                        }
                        val payload = ShareExportPayload(url, path, tmpId)
                        payload.type = tmpType
                        // getIntValue yields 0 when fileSize is absent, which the format size hint
                        // would then show.
                        payload.fileSize = result.getIntValue("fileSize")
                        images.add(payload)
                        val thumbUrl = result.getString("fid")
                        imageUrlPairs.add(
                            Pair(
                                Pair(originOrgUrl, originUrl),
                                Pair(thumbUrl, detailUrl)
                            )
                        )
                    }
                    // These three stats are written only if the whole loop ran without an
                    // exception.
                    params["result_image_size"] = images.size.toString()
                    params["image_has_path"] = hasPath.toString()
                    params["image_has_url"] = hasUrl.toString()
                } catch (e: Exception) {
                    //no op
                }
            }
        } catch (e: Exception) {
            //no op;
        }

        val types = ArrayList<IExportManager.ExportResultType>()
        // assets_identify selects the certificate export set; every other product gets the
        // document set.
        val autoExport = "assets_identify" == product
        var styleType = if (ShareExportUtils.isNewShareStyleEnabled()) {
            IExportManager.ExportStyleType.NORMAL_DOC
        } else {
            IExportManager.ExportStyleType.NORMAL
        }
        if (autoExport) {
            // With two or more images, both the HD and format save types are offered. A single
            // image whose type is format offers only the format save, any other single image
            // offers JPEG, and zero images add no image type.
            if (images.size >= 2) {
                types.add(IExportManager.ExportResultType.SAVE_SELFIE_HD_IMAGE)
                types.add(IExportManager.ExportResultType.SAVE_SELFIE_FORMAT_IMAGE)
            } else if (images.size == 1) {
                if (TextUtils.equals(images[0].type, "format")) {
                    types.add(IExportManager.ExportResultType.SAVE_SELFIE_FORMAT_IMAGE)
                } else {
                    types.add(IExportManager.ExportResultType.JPEG)
                }
            }
            types.add(IExportManager.ExportResultType.PDF)
            types.add(IExportManager.ExportResultType.WORD_FORM)
            if (ShareExportConstants.isPcExportEnabled()) {
                types.add(IExportManager.ExportResultType.PC)
            }
            types.add(IExportManager.ExportResultType.PRINT)
            // The certificate set always uses NORMAL style, overriding the new-style choice made
            // above.
            styleType = IExportManager.ExportStyleType.NORMAL
        } else {
            types.add(IExportManager.ExportResultType.PDF)
            types.add(IExportManager.ExportResultType.WORD_FORM)
            types.add(IExportManager.ExportResultType.EXCEL)
            types.add(IExportManager.ExportResultType.JPEG)
            types.add(IExportManager.ExportResultType.LONG_JPEG)
            if (ShareExportConstants.isPcExportEnabled()) {
                types.add(IExportManager.ExportResultType.PC)
            }
            types.add(IExportManager.ExportResultType.PRINT)
        }
        val exportBuilder = ShareExportConfig.ShareExportConfigBuilder()
        exportBuilder.setExportName(ResourceUtil.getString(R.string.camera_share_export_title_share_image))
        exportBuilder.setFileName(fileName)
        ResourceUtil.getString(R.string.camera_export_login_scan)
        exportBuilder.setResultTypes(types)
        // The builder receives the negation, so auto export is on for every product except
        // assets_identify.
        exportBuilder.setAutoExport(!autoExport)
        exportBuilder.setStyleType(styleType)
        exportBuilder.setWatermarkEnabled(true)
        exportBuilder.setShowCertificate("assets_identify" == product)
        exportBuilder.setForceRefresh("assets_identify" == product)
        val e = exportBuilder.build()

        // The provider takes this handler and, through the companion accessors, reads images and
        // calls prepareExportData.
        val provider = AssetShareExportDataProvider(this)

        val loadingBuilder = ExportLoadingConfig.ExportLoadingConfigBuilder()
        loadingBuilder.setProgressText(ResourceUtil.getString(R.string.AssetShareExportHandler_53f4b5f5))
        loadingBuilder.setFinishText(ResourceUtil.getString(R.string.AssetShareExportHandler_955fc9ab))
        val loadingConfig = loadingBuilder.build()

        val builder1 = ShareExportManager.ShareExportBuilder()
        builder1.setSourceId(ExportSourceFactory.getSourceId("asset"))
        builder1.setFileName("asset")
        builder1.setAutoSave(CyleRioViewModel.isNewPdfApi())
        builder1.setResultTypes(types)
        val config = builder1.build()
        // The only request header is entry, holding mEntry after any override from the JSON.
        val header: MutableMap<String, String?> = HashMap()
        header["entry"] = mEntry
        val configBuilder: ShareExportRequestConfig.Builder2 = ShareExportRequestConfig.Builder2()
        configBuilder.headers = header
        configBuilder.account = AccountDefine.LoginEntry.OTHERS
        configBuilder.provider = provider
        configBuilder.tracker = loadingConfig
        configBuilder.setParser(e)
        configBuilder.setBody(config)
        val result = configBuilder.build()
        // Each payload of type format writes a hint built from the certificate pixel width and
        // height and its short-formatted file size. If several payloads are format, the last one's
        // hint is the one left.
        sizeInfo?.let { sizeInfo ->
            for (payload in images) {
                if (TextUtils.equals(payload.type, "format")) {
                    val size = Formatter.formatShortFileSize(AppEnvironment.getContext(), payload.fileSize.toLong())
                    val tips = String.format(
                        ResourceUtil.getString(R.string.AssetShareExportHandler_c7722162),
                        sizeInfo.getPxWidth(),
                        sizeInfo.getPxHeight(),
                        size
                    )
                    result.parser.viewModel.nameHint.value = tips
                }
            }
        }
        // Runs after parsing, so the overridden setHandlerConfig already sees fileId, localFid,
        // fileName and product.
        setHandlerConfig(result)
        val root = TraceSpanFactory.startTrace(
                "span_export_root",
                sessionId,
                "asset_export_trace_name"
        )
        // Both spans get a 3600000 ms (one hour) timeout.
        root.setTimeoutMillis(3600000L)
        root.startSpan()

        val pdf = TraceSpanFactory.startTrace(
                "span_asset_export_pdf",
                sessionId,
                "asset_export_trace_name"
        )
        pdf.setTimeoutMillis(3600000L)
        // The pdf span is parented to the root found by the session id. Its attributes are the
        // params as they stand now, then refreshed in reportPdfFinalSize.
        val span = TraceSpanFactory.findSpan(
                sessionId,
                "span_export_root",
                "asset_export_trace_name"
        )
        if (span != null) {
            pdf.setParent(span)
        }
        for (entry in params.entries) {
            pdf.setAttribute(entry.key, entry.value)
        }
        pdf.startSpan()
    }

    // Puts the local image into the cache and returns its cache id.
    internal fun cacheImagePath(path: String?): String {
        // A null or empty path gives "" without touching the cache; otherwise the path is wrapped
        // in a file cache item and the id returned by put is passed back.
        return if (TextUtils.isEmpty(path)) {
            ""
        } else {
            val item = ImageCacheItem(600000L)
            item.setFilePath(path)
            CacheManager.getInstance().cacher.put(item)
        }
    }

    /**
     * Only payloads with a url are listed, so the list can be shorter than images; it feeds the
     * stats calls.
     */
    private fun getImageUrls(): List<String> {
        val list: MutableList<String> = ArrayList()
        for (datum in images) {
            val path = datum.url
            if (path != null) {
                list.add(path)
            }
        }
        return list
    }

    /**
     * Returns the cached ShareExportData right away, but its pairs and page infos are final only
     * after the callback reports true. The callback runs on the main thread, or synchronously when
     * an earlier load already finished. Each call that finds the data not yet ready adds its own
     * listener.
     */
    internal fun prepareExportData(callback: ValueCallback<Boolean>?): ShareExportData? {
        val data = exportData
        if (data == null) {
            exportData = ShareExportData()
            for (i in images.indices) {
                val datum = images[i]
                if (datum != null) {
                    val thumbUrl = datum.url
                    val pathStr = datum.path
                    // The initial pairs use the same isExpired rule as parsing, turning a kept
                    // path into a cache id through convertToCacheId. Each pair is (cache id or
                    // null, url).
                    val path = if (AssetImageLoader.isExpired(pathStr)) {
                        ImageCacheHelper.convertToCacheId(pathStr)
                    } else {
                        null
                    }
                    exportData?.pairs?.add(Pair(path, thumbUrl))
                    // Page types are keyed by the index in images, and a null type is stored as
                    // well.
                    exportData?.pageIds?.put(i, datum.type)
                }
            }
        }
        // A load that has already finished successfully answers the caller synchronously. The
        // listener is not added again, so the callback fires only once.
        if (loadFuture != null && loadFuture?.isDone == true && ready) {
            callback?.onReceiveValue(true)
            return exportData
        }

        // Resolution starts only on the first call; later calls reuse loadFuture. With no images,
        // an immediate future is used and ready is set at once, so the listener just reports true.
        if (loadFuture == null) {
            itemFutures = if (images.isNotEmpty()) {
                val futures = ArrayList<ListenableFuture<*>>();
                for (i in images.indices) {
                    val datum = images[i]
                    val item = if (datum == null) {
                        Futures.immediateFuture<Any?>(null)
                    } else {
                        CallbackToFutureAdapter.getFuture(AssetUrlResolver(this, datum, i))
                    }
                    futures.add(item)
                }
                futures
            } else {
                null
            }
            if (itemFutures == null) {
                loadFuture = Futures.immediateFuture<Any?>(null)
                ready = true
            } else {
                // allAsList fails if any single resolution fails. get then throws and the callback
                // gets false, and because loadFuture is kept and ready stays false, every later
                // call reports false again.
                loadFuture = Futures.allAsList(itemFutures!!)
            }
        }
        if (hasLoadingConfig()) {
            exportProviders(mLoadingToastTip)
        }
        loadFuture?.addListener(Runnable {
            // When several listeners are queued, the first to run rebuilds the data and sets
            // ready, and the rest only report true.
            if (ready) {
                callback?.onReceiveValue(true)
                return@Runnable
            }
            var list: List<Pair<String?, String?>?>?
            try {
                list = loadFuture?.get() as List<Pair<String?, String?>?>?
            } catch (e: Exception) {
                callback?.onReceiveValue(false)
                return@Runnable
            }
            // Only when at least one resolution returned a pair are the pairs rebuilt as (share
            // path, url), in images order, matched by url with the first match winning. Images
            // whose url matches no result are dropped. If every result is null, the initial pairs
            // stay and no page infos are added, yet ready still becomes true.
            if (list != null && list.any { p -> p != null }) {
                exportData?.pairs = ArrayList<Pair<String?, String?>?>()
                for (datum in images) {
                    if (datum != null) {
                        val url = datum.url
                        for (pair in list) {
                            if (pair != null && TextUtils.equals(url, pair.first)) {
                                exportData?.pairs?.add(Pair(pair.second, pair.first))
                                break
                            }
                        }
                    }
                }
                // Page infos follow the imageUrlPairs order: md5 and ossKey come from the
                // originPic fid and url, thumbPath and fileName from the fid and detailUrl, and
                // both filePath and url hold the payload's local path.
                for (i in imageUrlPairs.indices) {
                    val pairs = imageUrlPairs[i]
                    if (pairs != null) {
                        val info = ShareExportData.ExportFileInfo()
                        val pair1 = pairs.first
                        if (pair1 != null) {
                            info.md5 = pair1.first
                            info.ossKey = pair1.second
                        }
                        val pair2 = pairs.second
                        if (pair2 != null) {
                            info.thumbPath = pair2.first
                            info.fileName = pair2.second
                        }
                        if (i < images.size) {
                            info.filePath = images[i].path
                            info.url = info.filePath
                        }
                        exportData?.pageInfos?.add(info)
                    }
                }
            }
            ready = true
            callback?.onReceiveValue(true)
        }, MainThreadExecutor.getInstance())
        return exportData
    }

    /**
     * With retry enabled, the selected asset is renamed. An asset that has a localFid but no fid
     * is renamed through the repository and the loading closes at once. Any other asset goes
     * through the remote modify call with UploadResultHandler, and without a selected asset the
     * name is posted to errorMessage. Without retry, the name is only stored and published.
     */
    override fun applyNewFileName(exportFileName: String) {
        if (mHandlerConfig.isRetryEnabled) {
            runLoadingDelayed(ResourceUtil.getString(R.string.DefaultShareExportHandler_3eab72f5), 60000L)

            val asset = mViewModel.selectedAsset.value
            if (asset != null) {
                if (TextUtils.isEmpty(asset.fid) && !TextUtils.isEmpty(asset.localFid)) {
                    AssetRepository.updateFidField(asset.localFid, exportFileName)
                    dismissLoading()
                } else {
                    val params = JSONObject()
                    params.put("fid", asset.fid)
                    params.put("fileName", exportFileName)
                    ModAssetInfoApi.modifyAssetInfo(params, UploadResultHandler(this, exportFileName, asset));
                }
            } else {
                mViewModel.errorMessage.postValue(exportFileName)
            }
        } else {
            mExportFileName = exportFileName
            mViewModel.fileName.postValue(mExportFileName)
        }
    }

    override fun isIncognitoMode(): Boolean {
        return true
    }

    /**
     * After the base call, the view model is seeded from the parsed ids. The upload state is
     * SUCCESS exactly when fileId is non-empty, so an asset known only by localFid starts as FAIL.
     */
    override fun setHandlerConfig(config: ShareExportRequestConfig?) {
        super.setHandlerConfig(config)

        val asset = MockAssetItem(fileId, fileName)
        asset.localFid = localFid
        mViewModel.selectedAsset.value = asset

        val taskRecord = AssetIncreaseTaskRecord(product)
        taskRecord.setFileId(fileId)
        taskRecord.setLocalFid(localFid)
        mViewModel.increaseTaskRecord.value = taskRecord
        if (!TextUtils.isEmpty(fileId)) {
            mViewModel.uploadState.value = ShareExportViewModel.AssetUploadState.SUCCESS
        } else {
            mViewModel.uploadState.value = ShareExportViewModel.AssetUploadState.FAIL
        }
    }

    protected override fun saveExportRecord() {
        //no op
    }

    override fun isTagViewEnabled(): Boolean {
        return false
    }

    /**
     * The final size is added to params, then all params are copied onto the pdf span and onto the
     * root before each is ended, pdf first. A span that cannot be found is skipped through the
     * null-safe calls.
     */
    override fun reportPdfFinalSize(finalSize: Int) {
        params["pdf_final_size"] = finalSize.toString()
        val pdf = TraceSpanFactory.findSpan(
                sessionId,
                "span_asset_export_pdf",
                "asset_export_trace_name"
        )
        for (entry in params.entries) {
            pdf?.setAttribute(entry.key, entry.value)
        }
        pdf?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        pdf?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        pdf?.end()

        val root = TraceSpanFactory.findSpan(
                sessionId,
                "span_export_root",
                "asset_export_trace_name"
        )
        for (entry in params.entries) {
            root?.setAttribute(entry.key, entry.value)
        }
        root?.setStatus(SpanStatus.SpanStatusCode.ok, "")
        root?.end()
    }

    override fun isAutoNameEnabled(): Boolean {
        return false
    }

    override fun reportExportStart() {
        // Stats are sent off the calling thread, and any exception there, including a failed
        // config cast, is dropped.
        ThreadManager.post(2) {
            try {
                VisualResultStats.reportExportClick(
                    mBizName,
                    ((mHandlerConfig as ShareExportRequestConfig).getStatParams()),
                    mExportType.first,
                    getImageUrls()
                )
            } catch (e: Exception) {
                //nothing
            }
        }
    }

    override fun postShareTableStat(success: Boolean) {
        ThreadManager.execute {
            try {
                VisualResultStats.reportShareTableShow(
                    mBizName,
                    ((mHandlerConfig as ShareExportRequestConfig).getStatParams()),
                    getImageUrls(),
                    false,
                    success
                )
            } catch (e: Exception) {
                //nothing
            }
        }
    }

    override fun onResult(
        success: Boolean,
        hasResult: Boolean,
        type: Pair<IExportManager.ExportResultType, IExportManager.ExportType>
    ) {
        // Share targets are refused with a toast when riskType is 1; saving and export types are
        // not affected.
        if (IExportManager.ExportResultType.SHARE_WX == type.first ||
            IExportManager.ExportResultType.SHARE_QQ == type.first ||
            IExportManager.ExportResultType.SHARE_DING_TALK == type.first ||
            IExportManager.ExportResultType.SHARE_SMS == type.first ||
            IExportManager.ExportResultType.SHARE_MORE == type.first ||
            IExportManager.ExportResultType.SHARE_MINIPROGRAM == type.first ||
            IExportManager.ExportResultType.SHARE_LINK == type.first
        ) {
            if (riskType == 1) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AssetShareExportHandler_0c567d8c), Toast.LENGTH_SHORT)
                return
            }
        }
        // If the data is not ready, a loading tip is shown and the data loaded first. On failure
        // the loading is dismissed and the result is dropped without calling the base.
        if (ready) {
            super.onResult(success, hasResult, type)
        } else {
            runLoading(mLoadingToastTip)
            prepareExportData { ret: Boolean ->
                if (!ret) {
                    //load资源失败
                    dismissLoading()
                    return@prepareExportData
                }
                super.onResult(success, hasResult, type)
            }
        }
    }
    /**
     * Every accessor returns the live objects, not copies, so Java callers read and change the
     * handler's own state. getItemFutures is null until the first prepareExportData call, and it
     * stays null when there are no images.
     */
    companion object {
        /** The handler's image executor, for the Java split tasks (AssetUrlResolver). */
        @JvmStatic
        fun getExecutor(handler: AssetShareExportHandler): java.util.concurrent.ExecutorService = handler.executor

        /** The share path of a local image: its cache id ([cacheImagePath]). */
        @JvmStatic
        fun toSharePath(handler: AssetShareExportHandler, path: String?): String = handler.cacheImagePath(path)

        /** The handler's stat params (the dims the image resolving marks, as dim_1 here), for UrlResolveTask. */
        @JvmStatic
        fun getStatDims(handler: AssetShareExportHandler): MutableMap<String, String> = handler.params

        /** The parsed images, for the Java data source (AssetShareExportDataProvider). */
        @JvmStatic
        fun getImages(handler: AssetShareExportHandler): MutableList<ShareExportPayload> = handler.images

        /** [prepareExportData] for the Java data source. */
        @JvmStatic
        fun prepareExportDataFor(handler: AssetShareExportHandler, callback: ValueCallback<Boolean>?): ShareExportData? =
            handler.prepareExportData(callback)

        /** The per-image url resolutions (each a (url, share path) pair, as AssetUrlResolver completes them). */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun getItemFutures(handler: AssetShareExportHandler): List<ListenableFuture<Pair<String, String>>>? =
            handler.itemFutures as List<ListenableFuture<Pair<String, String>>>?
    }
}
