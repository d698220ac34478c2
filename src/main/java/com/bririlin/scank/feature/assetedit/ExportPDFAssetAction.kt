/*
 * Builds a PDF export from the asset being edited, or hands a standard PDF document straight to
 * office export. Otherwise it finds a local file for each image item. It tries, in order, the
 * item's current path, the cache entry by cache id, the cache entry keyed by the URL, and finally
 * a download. Each lookup is queued as a task in a channel, and six IO coroutines drain it,
 * writing results into a map guarded by a mutex. When every task has run, the PDF preview opens
 * with the paths in item order, and the trace spans close with the success count.
 */
package com.bririlin.scank.feature.assetedit

import app.files.FileServiceHolder
import app.files.fromPath
import app.network2.AppInfo
import app.network2.FileUtils2
import network.RequestIdGenerator
import app.storage.CacheDelegate
import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.DirUtils
import com.bririlin.scank.feature.assetedit.helper.AssetEditHelper
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import trace.ServiceLocator

class ExportPDFAssetAction : MviEffect<AssetEditState> {

    override suspend fun call(store: Store<AssetEditState>) {
        val state = store.state.value
        // An empty item list returns before any stat or trace is recorded.
        if (state.itemIdList.isEmpty()) {
            return
        }
        AssetEditStatHelper.statPreviewExportClick()
        val docUrl = state.pdfDocItem?.docUrl
        // Preview URL and path come from the first entry in the map's iteration order, which need
        // not be the first id in itemIdList.
        if (!docUrl.isNullOrEmpty() && state.pdfDocItem?.standardPdfFlag == true) {
            if (state.itemStateMap.isNotEmpty()) {
                state.assetInfo?.let {
                    it.previewUrl = state.itemStateMap.entries.first().value.getShowImageUrl(false)
                    it.detailPath = state.itemStateMap.entries.first().value.getShowImagePath(false)
                }
            }
            AssetEditHelper.officeExport(state.assetInfo, state.pdfDocItem)
            return
        }

        val startTime = System.currentTimeMillis()
        //开始正式的任务,创建traceId
        val traceId = RequestIdGenerator.next()
        val tracer = ServiceLocator.getTracer()
        val attach = mutableMapOf<String, String>()
        attach["fid"] = state.assetInfo?.fid ?: ""
        attach["file_name"] = state.assetInfo?.fileName ?: ""
        attach["image_count"] = state.itemIdList.size.toString()
        tracer.initTraceName("asset_edit_pdf_trace", traceId)
        tracer.startRootSpan("asset_edit_pdf_root")
        tracer.addChildSpan("span_asset_jump_pdf", "asset_edit_pdf_root", attach)
        //如果替换的图片还未写回,等待写回完成在截PDF
        ImageWipeWriteHelper.waitWipeWriteTasksFinished()
        val assetInfo = state.assetInfo
        if (assetInfo == null) {
            return
        }
        val fileFullName = assetInfo.fileName
        val showOriginImage = state.showOriginImage
        val pathMap = mutableMapOf<ItemId, VmPair<String, String>>()
        val mapMutex = Mutex()
        var showDownloadLoading = false
        // The channel is unlimited, so every send in the loop returns at once and all tasks are
        // queued before any consumer starts.
        val channel = Channel<suspend () -> Unit>(Channel.UNLIMITED)
        state.itemIdList.forEach { itemId ->
            val itemState = state.itemStateMap[itemId] ?: return@forEach
            channel.send {
                var showImagePath = itemState.getShowImagePath(showOriginImage)
                val showImageUrl = itemState.getShowImageUrl(showOriginImage)
                val cacheId = if (showOriginImage) itemState.originCacheId else itemState.detailCacheId
                if (!DirUtils.instance.hasContent(showImagePath)) {
                    if (cacheId != null) {
                        showImagePath = CacheDelegate.get(cacheId)
                    }
                    if (showImageUrl != null && !DirUtils.instance.hasContent(showImagePath)) {
                        // With "a/b.jpg?x=1" the split yields two parts and the key is built from
                        // "a/b.jpg". A URL with no '?' or with two of them is encoded whole.
                        showImagePath = showImageUrl.split("?").let { ss ->
                            CacheDelegate.get(if (ss.size == 2) AppInfo.encodeUrlParam(ss[0]) else AppInfo.encodeUrlParam(showImageUrl))
                        }
                    }
                }
                var savePath: String? = null
                if (!DirUtils.instance.hasContent(showImagePath)) {
                    // With no local file and no URL, the item is dropped from the map.
                    if (showImageUrl == null) {
                        // no local path and no url
                        return@send
                    }
                    // The first item that needs a download turns on the progress display. Each
                    // event reports the number of paths resolved so far out of the total item
                    // count.
                    mapMutex.withLock {
                        showDownloadLoading = true
                        store.sendEffect(
                            AssetEditPageEvent.ShowPdfDownloadLoadingEvent(pathMap.size, state.itemIdList.size)
                        )
                    }
                    //需要下载
                    savePath = CacheDelegate.getSuspend(cacheId
                        ?: showImageUrl.split("?").let { ss ->
                            if (ss.size == 2) AppInfo.encodeUrlParam(ss[0]) else AppInfo.encodeUrlParam(showImageUrl)
                        }, showImageUrl)
                } else {
                    mapMutex.withLock {
                        pathMap[itemId] = VmPair(showImagePath!!, showImageUrl ?: "")
                        // Items that resolve locally only send progress once some download has
                        // already shown the loading display.
                        if (showDownloadLoading) {
                            store.sendEffect(
                                AssetEditPageEvent.ShowPdfDownloadLoadingEvent(pathMap.size, state.itemIdList.size)
                            )
                        }
                    }
                    //已经有本地路径
                    return@send
                }
                savePath?.let {
                    if (it.isNotEmpty()) {
                        FileUtils2.resolvePath(it)
                        val localFileSize = FileServiceHolder.provider.getFileDetail(it.fromPath())?.fileSize ?: 0
                        // A missing or zero-length downloaded file is left out of the map.
                        if (localFileSize <= 0) {
                            return@let
                        }
                        mapMutex.withLock {
                            pathMap[itemId] = VmPair(it, showImageUrl)
                        }
                    }
                }
            }
        }
        // Closing the channel lets each consumer's for-loop end once the queue is empty.
        channel.close() // 生产结束
        val avilableConcurrency = 6
        // 创建多个消费者协程来处理通道中的元素
        val scope by lazy {
            CoroutineScope(Job() + Dispatchers.IO)
        }
        // Six coroutines pull tasks at the same time, and the joins below wait for all of them.
        // Map writes and progress events are serialized by mapMutex.
        val consumerJobs = List(avilableConcurrency) {
            scope.launch {
                for (action in channel) {
                    action() // 执行挂起任务
                }
            }
        }
        // 等待所有消费者完成
        consumerJobs.forEach { job ->
            job.join()
        }
        store.sendEffect(AssetEditPageEvent.DismissScheduleLoadingEvent)
        val itemSuccessCount = if (pathMap.isNotEmpty()) {
            // Order follows itemIdList, not the order in which downloads finished.
            val pathList = state.itemIdList.mapNotNull { pathMap[it] }
            pathList.size.also {
                val shouldShareRealTime =
                    state.pdfDocItem?.docUrl.isNullOrEmpty() || state.isImageChange()
                // When images have changed, fid and localFid are passed as null, so the preview is
                // not linked to the stored file.
                val fid = if (state.isImageChange()) null else assetInfo.fid
                val localFid = if (state.isImageChange()) null else assetInfo.localFid
                AssetEditHelper.openPdfPreviewPage(
                    pathList,
                    fid,
                    localFid,
                    fileFullName,
                    shouldShareRealTime
                )
            }
        } else {
            store.sendEffect(AssetEditPageEvent.ShowToastEvent(AssetEditToastType.PDF_DOWNLOAD_FAILED))
            0
        }
        // For example, five ids and four resolved paths give allSuccess false, so both spans end
        // with -1 and dim_1 is "0".
        val allSuccess = itemSuccessCount == state.itemIdList.size
        attach["success_count"] = itemSuccessCount.toString()
        attach["time"] = (System.currentTimeMillis() - startTime).toString()
        attach["dim_1"] = if (allSuccess) "1" else "0"
        tracer.endChildSpan("span_asset_jump_pdf", if (allSuccess) 0 else -1, attach)
        tracer.endTask(if (allSuccess) 0 else -1, attach)
    }

}
