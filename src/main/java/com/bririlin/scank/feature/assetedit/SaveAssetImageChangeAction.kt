/*
 * Saves image edits when the asset edit page exits. It waits for pending wipe-write tasks,
 * optionally delays, and sends the exit event. Then, on the IO dispatcher, it pairs each changed
 * item's asset with a new picture record and caches the local image files along the way. The
 * records are written to the database as uploading and then uploaded. The boolean from
 * requestModPicApi decides between rewriting the database as not uploading, or setting upload
 * state "0" and broadcasting change events. When no image changed, it returns right after the exit
 * event.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import app.deeplink2.EventDispatcher
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.upload.AssetImageUploadManager
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord
import com.bririlin.scank.feature.assetedit.helper.AssetEditStatHelper
import com.bririlin.scank.feature.assetedit.helper.ImageWipeWriteHelper
import app.deeplink2.Broadcaster
import app.deeplink2.DeepLinkFacade
import jsonutil.parseToMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.logging2.AppLogger
import app.provider.AssetRepository2
import app.storage.CacheDelegate
import app.network2.FileUtils2
import event.NotificationIds

/**
 * 保存图片更改的Action
 * @param delayExitTime 退出前是否需要等待的延时时间
 */
class SaveAssetImageChangeAction(val delayExitTime: Long = 0L) : MviEffect<AssetEditState> {

    /**
     * Does nothing unless the key and path are both non-null and the path names a file whose
     * length is above zero. Missing or empty files are skipped without any message.
     */
    fun cacheAssetImage(key: String?, path: String?) {
        if (key == null) {
            return
        }
        if (path == null) {
            return
        }
        if (path.isNotEmpty() && FileUtils2.getFileLength(path) > 0) {
            CacheDelegate.put(key, path)
        }
    }

    /**
     * Runs once with isUploading true before the upload, and again with false only when the modify
     * request returns false. Each call writes one entry per list element, keyed by the asset's fid
     * and localFid pair.
     */
    private suspend fun updateDBDetailImage(
        list: List<VmPair<AssetItem?, AssetsPictureRecord>>,
        isUploading: Boolean,
        fid: String?
    ) {
        if (list.isEmpty()) {
            return
        }
        // The fixed code "5" is sent only when the asset has a non-empty fid. Otherwise the state
        // passed is null.
        val uploadState = if (!fid.isNullOrEmpty()) {
            "5"
        } else {
            null
        }
        withContext(Dispatchers.IO) {
            // This changes the shared record objects in place, so the path writes below and any
            // later use of the list see the copied path. It applies only to records with no result
            // URL while not uploading.
            list.forEach { (_, record) ->
                if (!isUploading && record.resultUrl.isNullOrEmpty()) {
                    // 本地文件存在时，改用拷贝后的路径
                    val resultPath = record.resultPath
                    if (!resultPath.isNullOrEmpty() && FileUtils2.getFileLength(resultPath) > 0) {
                        record.resultPath =
                            AssetIncreaseManager.getCopyFilePath(record.resultPath!!)
                    }
                }
            }
            AssetRepository2.updateUploadStates(list.map { (a, _) ->
                VmPair(a?.fid, a?.localFid)
            }, uploadState, isUploading)
            // The three lists are built from the same source list, so they stay index-aligned: key
            // i matches path i and URL i.
            AssetRepository2.updateImageUrls(
                list.map { (a, _) ->
                    VmPair(a?.fid, a?.localFid)
                },
                list.map { it.second.resultPath },
                list.map { it.second.resultUrl })
        }

    }

    override suspend fun call(store: Store<AssetEditState>) {
        AssetEditStatHelper.statExitClick()
        val state = store.state.value
        val showOriginImage = state.showOriginImage
        val list = mutableListOf<VmPair<AssetItem?, AssetsPictureRecord>>()
        var thumbnailPicId : String? = null
        ImageWipeWriteHelper.waitWipeWriteTasksFinished()
        if (delayExitTime > 0L) {
            delay(delayExitTime)
        }
        var changeImageCnt = 0
        // The exit event is sent before the IO save work, so the page can close while saving goes
        // on.
        store.sendEffect(AssetEditPageEvent.ExitWindowEvent)
        withContext(Dispatchers.IO){
            // The wipe-write setting is saved only when it differs from its value at page entry.
            if (state.useWipeWrite != state.originUseWipeWrite) {
                ImageWipeWriteHelper.saveAssetWipeWriteChange(state.assetInfo, state.useWipeWrite)
            }
            // index is the position in itemIdList. So the thumbnail changes only when the first
            // item itself changed; otherwise thumbnailPicId stays null.
            state.itemIdList.forEachIndexed { index, key ->
                val item = state.itemStateMap[key]
                if (item != null && item.isImageChange(showOriginImage)) {
                    changeImageCnt++
                    val imageState = item.getShowEditState(showOriginImage)
                    val cachedId = item.detailCacheId
                    //缓存
                    cacheAssetImage(cachedId, imageState.imagePath)
                    if(item.useWipeWrite){
                        cacheAssetImage("${cachedId}_wipe", imageState.wipeImagePath)
                    }
                    //开启去水印且结果存在，则保存去水印图片结果
                    val isLoadWipeImage =
                        item.useWipeWrite && !imageState.wipeImagePath.isNullOrEmpty()
                    // Example: with wipe-write on and a non-empty wipeImagePath, both path and URL
                    // come from the wipe result. With wipe-write on but an empty wipe path, it
                    // falls back to the plain image.
                    val resultPath =
                        if (isLoadWipeImage) imageState.wipeImagePath else imageState.imagePath
                    val resultUrl =
                        if (isLoadWipeImage) imageState.wipeImageUrl else imageState.imageUrl
                    //使用去水印图片时，保留原图链接
                    val noWipeUrl = imageState.imageUrl.takeIf {
                         // This is non-null only when the wipe result is used and the original URL
                         // is non-empty.
                         isLoadWipeImage && !it.isNullOrEmpty()
                    }
                    val upload = AssetsPictureRecord().apply {
                        this.resultPath = resultPath
                        this.resultUrl = resultUrl
                        try {
                            if(noWipeUrl.isNullOrEmpty().not()) {
                                val extString = item.imageAssetItem?.ext
                                if(extString.isNullOrEmpty()) {
                                    //把原链接保存到ext
                                    this.addExtJson(mapOf("no_wipe_url" to noWipeUrl))
                                } else {
                                    // Existing ext entries are merged first, then no_wipe_url is
                                    // added. If parsing fails, the exception is logged and the
                                    // record keeps its path and URL.
                                    this.addExtJson(parseToMap(extString))
                                    this.addExtJson(mapOf("no_wipe_url" to noWipeUrl))
                                }

                            }

                        } catch (e  : Exception) {
                            AppLogger.warn("SaveAssetChangeAction", e.message ?: "")
                        }

                    }

                    // The asset item may be null here. Such pairs still reach the database calls
                    // but are dropped for the modify request.
                    list.add(VmPair(item.imageAssetItem, upload))

                    // 如果是第一张图片，则更新缩略图
                    if (index == 0) {
                        thumbnailPicId = if(isLoadWipeImage) "${cachedId}_wipe" else cachedId
                    }
                }
            }
        }

        // With no changed image, there is no thumbnail dispatch, database write, upload or save
        // statistic.
        if (list.isEmpty()) {
            return
        }
        // 替换缩略图
        thumbnailPicId?.let {
            store.dispatch(UpdateAssetThumbnailAction(it))
        }
        //更新本地
        updateDBDetailImage(list,true,state.assetInfo?.fid)
        //上传图片
        withContext(Dispatchers.IO) {
            // The upload receives the same record objects that the database calls use.
            val manager = AssetImageUploadManager(list.map { it.second })
            manager.uploadOss()
        }
        //请求修改图片
        val sourceId = requestModPicApi(
            list.mapNotNull { (a, record) -> a?.let { VmPair(it, record) } },
            state.assetInfo?.source
        )
        // A false result writes the database again with isUploading false. This also swaps in
        // copied file paths for records without a URL.
        if (!sourceId) {
            updateDBDetailImage(list,false,state.assetInfo?.fid)
        } else {
            withContext(Dispatchers.IO) {
                //本地更新上传状态
                AssetRepository2.updateUploadStates(list.map { (a, _) ->
                    VmPair(a?.fid, a?.localFid)
                }, "0", false)
            }
            //发送事件
            DeepLinkFacade.sendEvent(
                "UCEVT_Global_SelsaRaStateChange", mapOf(
                    "dirty" to true,
                    "fids" to "true",
                    "fid" to (state.assetInfo?.fid ?: ""),
                )
            )
            // The broadcast is sent only after a successful modify request, following the
            // deep-link event.
            EventDispatcher.broadcast(NotificationIds.assetChanged)
        }
        withContext(Dispatchers.IO) {
            // changeImageCnt counts every changed item, including those whose asset item was null.
            AssetEditStatHelper.statAssetSave(changeImageCnt)
        }

    }
}
