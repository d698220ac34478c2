/*
 * Keeps one image's editing data as two parallel edit tracks: the original image and the current
 * result. Each track has its own ImageEditState and its own undo and redo stacks. Every getter
 * takes a showOrigin flag that picks the track, so callers must pass the same flag to read one
 * consistent view. The shown path and URL choose between the wiped image and the base image
 * according to useWipeWrite, and fall back to the other when the preferred one is missing. The
 * change checks read the undo stacks and compare useWipeWrite with originUseWipeWrite.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.utils.DirUtils
import com.bririlin.scank.feature.asset.model.AssetItem

/**
 * 每个图片的数据状态
 */
data class AssetItemDataState(
    // 图片资产的缓存对象
    var imageAssetItem: AssetItem? = null,
    // 本地id
    val localFid: String? = null,
    // 原图的缓存id
    val originCacheId: String? = null,
    // 可能存在的编辑大图的缓存id
    val detailCacheId: String? = null,
    //是否重新刷新过远程大图
    val hasRefreshRemoteImage: Boolean = false,

    // 最初的编辑图片状态
    val initImgState: ImageEditState = ImageEditState(),
    // 原图的编辑状态
    val originImgState: ImageEditState = ImageEditState(),
    // 当前图片的编辑状态
    val resultImgState: ImageEditState = ImageEditState(),
    // 图片修改的撤销记录
    val undoStateStack: List<ImageEditState> = emptyList(),
    // 重做记录
    val redoStateStack: List<ImageEditState> = emptyList(),
    // 原图的图片修改的撤销记录
    val originUndoStateStack: List<ImageEditState> = emptyList(),
    // 原图的图片重做记录
    val originRedoStateStack: List<ImageEditState> = emptyList(),
    // 当前是否是对比查看状态
    val isCompareState: Boolean = false,
    // 是否展示图片下载loading
    var showImageDownloadLoading: Boolean = false,
    // 是否展示去污写字loading
    var showWipeWriteLoading: Boolean = false,
    // 是否正在使用去污写字
    var useWipeWrite:Boolean = false,
    // 原图是否是去污写字图片
    val originUseWipeWrite:Boolean = false,
    // 图片大小
    var imageSize: Long = 0L,
    // Modified time of the shown image file (UpdateShowImagePathAction): a rewrite of the same path still changes the state
    val showImageLastModify: Long = 0L
) {


    /**
     * true selects the original image's track and false selects the current result; the two stack
     * getters below switch on the flag the same way.
     */
    fun getShowEditState(showOrigin: Boolean): ImageEditState = if (showOrigin) originImgState else resultImgState

    fun getRedoStateStack(showOrigin: Boolean):  List<ImageEditState> = if (showOrigin) originRedoStateStack else redoStateStack

    fun getUndoStateStack(showOrigin: Boolean): List<ImageEditState> = if (showOrigin) originUndoStateStack else undoStateStack

    /**
     * The wiped path is preferred while useWipeWrite is on. Example: with useWipeWrite on,
     * DirUtils reporting no content at wipeImagePath but content at imagePath, and wipeImageUrl
     * null or empty, the base imagePath is returned; in any other case wipeImagePath is returned,
     * even when it has no content.
     */
    fun getShowImagePath(showOrigin: Boolean): String? {
        val editState = getShowEditState(showOrigin)
        val wipeImagePath = editState.wipeImagePath
        val imagePath = editState.imagePath
        return if (useWipeWrite) {
            if (!DirUtils.instance.hasContent(wipeImagePath) && DirUtils.instance.hasContent(imagePath) && editState.wipeImageUrl.isNullOrEmpty()) {
                // 当前没有去污图片，只有底图，且没有去污图片地址，则使用底图
                imagePath
            } else {
                // 使用去污图片
                wipeImagePath
            }
        } else {
            // This is the mirror case with wipe off: the wiped file is used only when the base
            // file has no content, the wiped file has content and no base URL exists.
            if (!DirUtils.instance.hasContent(imagePath) && DirUtils.instance.hasContent(wipeImagePath) && editState.imageUrl.isNullOrEmpty()){
                // 没有底图，有去污图片，且没有底图地址
                wipeImagePath
            }else {
                imagePath
            }

        }
    }

    /**
     * The URL that matches useWipeWrite is preferred, and the other one is used when it is null or
     * empty; the result is null when both are missing.
     */
    fun getShowImageUrl(showOrigin: Boolean): String? {
        val editState = getShowEditState(showOrigin)
        return if (useWipeWrite) {
            if (editState.wipeImageUrl.isNullOrEmpty()) {
                editState.imageUrl
            }else {
                editState.wipeImageUrl
            }
        }else {
            if (editState.imageUrl.isNullOrEmpty()){
                editState.wipeImageUrl
            }else {
                editState.imageUrl
            }
        }
    }


    /**
     * 当前图片是否有修改
     */
    fun isImageChange(): Boolean {
        // Redo stacks are not checked, so undoing every step back to empty counts as unchanged
        // unless the wipe flag still differs from the original's.
        return originUndoStateStack.isNotEmpty() || undoStateStack.isNotEmpty() || useWipeWrite != originUseWipeWrite
    }

    /**
     * 当前图片是否有修改
     */
    fun isImageChange(showOrigin: Boolean): Boolean {
        // Each track checks only its own undo stack, but both tracks share the same useWipeWrite
        // comparison.
        return if (showOrigin) {
            // 查看原图时，获取原图的修改记录
            originUndoStateStack.isNotEmpty() || useWipeWrite != originUseWipeWrite
        }else {
            undoStateStack.isNotEmpty() || useWipeWrite != originUseWipeWrite
        }
    }

}
