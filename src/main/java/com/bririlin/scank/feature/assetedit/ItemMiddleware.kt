/*
 * Derives an item's displayed image sources and writes edited states back into the store.
 * updateItemShowOriginState fills initImgState from cache entries, local paths and URLs, depending
 * on whether the original is shown and whether wipe-write is on. It also fills originImgState or
 * resultImgState when that state's editType is still ORIGIN, then records the chosen file's size.
 * updateUnRedoShowEditState replaces the focused item's shown state and undo/redo stacks on the
 * side selected by showOrigin, and dispatches them with derived undo/redo availability.
 */
package com.bririlin.scank.feature.assetedit

import app.storage.CacheDelegate
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.assetedit.helper.EditType
import app.config2.ServiceLazyHolder
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import kotlinx.serialization.json.JsonPrimitive as StringValue
import app.files.FileServiceHolder
import app.files.fromPath

/**
 * 根据是否显示原图，更新图片路径、链接及大小
 */
internal fun updateItemShowOriginState(
    itemState: AssetItemDataState,
    showOrigin: Boolean
) {
    val imageAssetItem = itemState.imageAssetItem ?: return
    // Starts as the "no_wipe_url" string inside the item's ext JSON. A missing key, a non-object
    // or non-string value, or a parse exception gives null. Only the wipe-write branch keeps this
    // value; the other branches overwrite it.
    var imgUrl: String? = try {
        val drawFillHoleExtraValue =
            imageAssetItem.ext
                ?.let {
                    ServiceLazyHolder.primaryStore.parseToJsonElement(it)
                }
                ?.let { it as? CmsDataConfig }
                ?.get("no_wipe_url")
                ?.let { it as? StringValue }
                ?.content
        drawFillHoleExtraValue
    } catch (e: Exception) {
        e.message
        null
    }
    var imgPath: String? = null
    var imgWipeUrl: String? = null
    var imgWipePath: String? = null
    val detailCacheId = itemState.detailCacheId
    // 优先使用缓存图，缓存不存在时使用原始路径
    if (showOrigin) {
        imgUrl = imageAssetItem.getOriginPic().detailUrl
        val originCacheId = itemState.originCacheId
        // A cached path counts only when the file's reported size is above zero. A missing or
        // zero-byte file falls back to originPath.
        imgPath = originCacheId?.let { CacheDelegate.get(it) }
        if (imgPath.isNullOrEmpty() ||
            (FileServiceHolder.provider.getFileDetail(fromPath(imgPath))?.size ?: 0L) <= 0L
        ) {
            imgPath = imageAssetItem.originPath
        }
    } else {
        // In the result view, imgPath comes from the detail cache. When wipe-write is on, it gets
        // no fallback, so it can stay empty.
        imgPath = detailCacheId?.let { CacheDelegate.get(it) }
        if (itemState.useWipeWrite) {
            imgWipeUrl = imageAssetItem.detailUrl
            // The wipe cache key is the detail key plus "_wipe": for example, "c1" becomes
            // "c1_wipe". It falls back to detailPath when the cached file is empty or missing.
            imgWipePath = detailCacheId?.let { CacheDelegate.get(it + "_wipe") }
            if (imgWipePath.isNullOrEmpty() ||
                (FileServiceHolder.provider.getFileDetail(fromPath(imgWipePath))?.size ?: 0L) <= 0L
            ) {
                imgWipePath = imageAssetItem.detailPath
            }
        } else {
            if (imgPath.isNullOrEmpty() ||
                (FileServiceHolder.provider.getFileDetail(fromPath(imgPath))?.size ?: 0L) <= 0L
            ) {
                imgPath = imageAssetItem.detailPath
            }
            imgUrl = imageAssetItem.detailUrl
        }
    }
    // initImgState is always refreshed. The shown side's state is refreshed only while its
    // editType is ORIGIN, so edited states keep their own paths.
    itemState.initImgState.imagePath = imgPath
    itemState.initImgState.imageUrl = imgUrl
    itemState.initImgState.wipeImagePath = imgWipePath
    itemState.initImgState.wipeImageUrl = imgWipeUrl
    if (showOrigin) {
        if (itemState.originImgState.editType == EditType.ORIGIN) {
            itemState.originImgState.imagePath = imgPath
            itemState.originImgState.imageUrl = imgUrl
            itemState.originImgState.wipeImagePath = imgWipePath
            itemState.originImgState.wipeImageUrl = imgWipeUrl
        }
    } else {
        if (itemState.resultImgState.editType == EditType.ORIGIN) {
            itemState.resultImgState.imagePath = imgPath
            itemState.resultImgState.imageUrl = imgUrl
            itemState.resultImgState.wipeImagePath = imgWipePath
            itemState.resultImgState.wipeImageUrl = imgWipeUrl
        }
    }

    // The size comes from imgPath only; the wipe image is not counted. An empty path gives 0.
    var size = 0L
    if (!imgPath.isNullOrEmpty()) {
        size = FileServiceHolder.provider.getFileDetail(
            fromPath(imgPath)
        )?.size ?: 0L
    }
    itemState.imageSize = size
}


/**
 * 更新当前画笔或者橡皮操作对状态
 */
internal fun updateUnRedoShowEditState(
    store: Store<AssetEditState>,
    editState: ImageEditState,
    undoStackList: List<ImageEditState>,
    redoStackList: List<ImageEditState>,
    showOrigin: Boolean,
) {
    val assetEditState = store.state.value
    // Returns without dispatching when focusIndex is out of range or the item is missing from the
    // map.
    val id = assetEditState.itemIdList.getOrNull(assetEditState.focusIndex) ?: return
    val currentAssetItemData = assetEditState.itemStateMap[id] ?: return
    val newItemMap = mutableMapOf<ItemId, AssetItemDataState>()
    newItemMap.putAll(assetEditState.itemStateMap)
    // Only the fields for the shown side are replaced. For example, with showOrigin true,
    // originImgState, originUndoStateStack and originRedoStateStack take the new values, and the
    // result fields are kept.
    val newAssetItemData = currentAssetItemData.copy(
        originImgState = if (showOrigin) editState else currentAssetItemData.originImgState,
        resultImgState = if (showOrigin) currentAssetItemData.resultImgState else editState,
        undoStateStack = if (showOrigin) currentAssetItemData.undoStateStack else undoStackList,
        redoStateStack = if (showOrigin) currentAssetItemData.redoStateStack else redoStackList,
        originUndoStateStack = if (showOrigin) undoStackList else currentAssetItemData.originUndoStateStack,
        originRedoStateStack = if (showOrigin) redoStackList else currentAssetItemData.originRedoStateStack,
    )

    newItemMap[id] = newAssetItemData
    // canUndo and canRedo reflect only the lists passed in, which are those of the shown side.
    val showUndo = undoStackList.isNotEmpty()
    val showRedo = redoStackList.isNotEmpty()
    val reducer = UpdateAssetEditStateReducer(
        itemStateMap = newItemMap,
        canUndo = showUndo,
        canRedo = showRedo,
        useWipeWrite = currentAssetItemData.useWipeWrite,
    )
    store.dispatch(reducer)
}
