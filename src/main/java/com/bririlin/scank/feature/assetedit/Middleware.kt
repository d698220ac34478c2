/*
 * Supplies the asset edit store with helpers for the images of its items. It finds the image to
 * show for the focused item, preferring a non-empty local file and otherwise loading it through
 * the cache by id and url. It copies paths and urls from item states into their asset items for
 * the whole list. It also blocks actions until the document has a fid, and sends the picture
 * modify request, turning its callback into a suspend result.
 */
package com.bririlin.scank.feature.assetedit

import app.files.FileServiceHolder
import app.files.fromPath
import app.logging2.Logger2
import app.network2.FileUtils2
import app.storage.CacheDelegate
import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.scank.feature.asset.handler.ModAssetPicApi
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.upload.AssetIncreaseManager
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord
import com.bririlin.scank.request.Response
import model.AssetInfo2
import dispatchers.AppDispatchers
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withContext

internal val sCopyPathList: MutableList<String?> = ArrayList()

/**
 * Reads one state snapshot before switching to IO. It returns null when focusIndex is outside
 * itemIdList or the item has no state.
 */
suspend fun Store<AssetEditState>.getShowImagePath(): String? {
    val pageState = state.value
    val itemId = pageState.itemIdList.getOrNull(pageState.focusIndex) ?: return null
    val state = pageState.itemStateMap[itemId] ?: return null
    val showOriginImage = pageState.showOriginImage
    return withContext(AppDispatchers.IO) {
        val imagePath = (if (showOriginImage) state.originImgState else state.resultImgState).imagePath
        val imageUrl = (if (showOriginImage) state.originImgState else state.resultImgState).imageUrl
        val imageCacheId = if (showOriginImage) state.originCacheId else state.detailCacheId

        // A file counts as present only when its size is above zero; a missing file detail counts
        // as size 0.
        val cacheExists = if (imagePath.isNullOrEmpty()) false else (FileServiceHolder.infoProvider.getFileDetail(FileUtils2.resolvePath(imagePath).fromPath())?.size
            ?: 0L) > 0L
        // Returns the local path, which may be null or empty, when the file exists or when there
        // is no url or cache id to load from.
        if (cacheExists || imageUrl.isNullOrEmpty() || imageCacheId.isNullOrEmpty()) {
            return@withContext imagePath
        }
        return@withContext CacheDelegate.getSuspend(imageCacheId, imageUrl)
    }
}

/**
 * The result has one entry per id in itemIdList, in the same order. An id without state gives
 * null. The asset items kept in state are changed in place.
 */
internal fun getImageAssetItemList(pageState: AssetEditState, showOrigin: Boolean): List<AssetItem?> {
    return pageState.itemIdList.map { itemId ->
        val itemState = pageState.itemStateMap[itemId]
        val assetItem = itemState?.imageAssetItem
        val imagePath = itemState?.getShowImagePath(showOrigin)
        val imageUrl = itemState?.getShowImageUrl(showOrigin)
        try {
            if (!imagePath.isNullOrEmpty()) {
                val path = FileUtils2.resolvePath(imagePath)
                val cacheExists =
                    (FileServiceHolder.infoProvider.getFileDetail(path.fromPath())?.size
                        ?: 0) > 0L
                // A path is written only when its file is non-empty, so a path to a missing file
                // does not replace the stored one.
                if (cacheExists) {
                    if (showOrigin) {
                        assetItem?.originPath = imagePath
                    } else {
                        assetItem?.detailPath = imagePath
                    }
                }
            }
        } catch (e: Exception) {
            // A failed file lookup is only logged, and the item is still returned.
            Logger2.e("YUSHAN", e.message.orEmpty())
        }
        try {
            // && binds tighter than ||, so this means: a non-empty url, or a non-empty path whose
            // file has data.
            if (!imageUrl.isNullOrEmpty() || !imagePath.isNullOrEmpty() && (FileServiceHolder.infoProvider.getFileDetail(
                    FileUtils2.resolvePath(
                        imagePath!!
                    ).fromPath()
                )?.size
                    ?: 0) > 0L
            ) {
                if (showOrigin) {
                    assetItem?.getOriginPic()?.detailUrl = imageUrl
                } else {
                    assetItem?.detailUrl = imageUrl
                }
            }
        } catch (e: Exception) {
            Logger2.e("YUSHAN", e.message.orEmpty())
        }
        assetItem
    }
}

/**
 * 判断是否保存过文档
 */
internal fun Store<AssetEditState>.judgeAssetUpload(): Boolean {
    // An empty fid means the document is not saved yet. The user gets a wait toast, a retry task
    // is queued, and false tells the caller to stop.
    if (state.value.assetInfo?.fid.isNullOrEmpty()) {
        sendEffect(AssetEditPageEvent.ShowToastEvent(AssetEditToastType.WAIT_SAVE_ASSET))
        AssetIncreaseManager.getInstance().addRetryTask(true)
        return false
    }
    return true
}

/**
 * 发送更新文档请求
 */
internal suspend fun requestModPicApi(list: List<VmPair<AssetItem, AssetsPictureRecord>>, product: String?, addFileExt: Boolean = true): Boolean {
    // Pairs without an item, fid or resultUrl are skipped.
    val fileArray = ArrayList<Map<String, Any?>>()
    // Ends as the last non-null parentId of the included items. For example, "a", null, "b" gives
    // "b". It stays "0" if none is set.
    var parentId = "0"
    for ((itemInfo, videoRecord) in list) {
        itemInfo ?: continue
        if (itemInfo.fid.isNullOrEmpty() || videoRecord.resultUrl.isNullOrEmpty()) continue
        fileArray.add(asMap<Any?> {
            "fid" to itemInfo.fid
            "url" to videoRecord.resultUrl
            "name" to itemInfo.fileName
            if (addFileExt) {
                "ext" to videoRecord.ext
            }
        })
        parentId = itemInfo.parentId ?: parentId
    }
    // Nothing to send returns false with no request made.
    if (fileArray.isEmpty()) return false
    // Suspends until the callback runs, which must happen once. The result is true only for code
    // 0; a null response gives false.
    return suspendCoroutine { continuation ->
        ModAssetPicApi.request(asMap<Any?> {
            "parentId" to parentId
            "files" to fileArray
            "product" to product
        }, object : ValueCallback2<Response<AssetInfo2>> {
            override fun onReceiveValue(value: Response<AssetInfo2>?) {
                continuation.resume(value?.code == 0)
            }
        })
    }
}

const val WIPE_CACHE_KEY = "_wipe"
