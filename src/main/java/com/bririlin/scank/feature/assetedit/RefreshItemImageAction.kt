/*
 * Works out which local file an asset-edit item should show and dispatches that path to the store.
 * When the item's current path already points to a non-empty file, it may still fetch the network
 * copy once per URL; downloadImgUrlList records each URL already fetched or being fetched. With no
 * usable local file, it first shows a cached preview if one exists. It then downloads the full
 * image through CacheDelegate, with the item's loading flag set before the fetch and cleared
 * after. The state is read once at the start, so the later checks use that snapshot, not the state
 * after the calls' own dispatches.
 */
package com.bririlin.scank.feature.assetedit

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.assetedit.helper.AssetEditUtils
import app.files.FileServiceHolder as FileInfoProviderImpl
import app.files.fromPath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network2.AppInfo
import app.network2.FileUtils2
import app.storage.CacheDelegate

class RefreshItemImageAction(private val itemId: ItemId, private val index: Int = -1) :
    MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        var state = store.state.value
        // With no state for itemId the call returns and dispatches nothing.
        val itemState = state.itemStateMap[itemId] ?: return
        //当前是否是原图
        val showOriginImg = state.showOriginImage
        val showImgState = itemState.getShowEditState(showOriginImg)

        // The wipe image counts only when the item uses wipe writing and the shown edit state has
        // a non-empty wipeImageUrl; this flag goes with every path dispatched below.
        val showWipeWriteImgPath = itemState.useWipeWrite && !showImgState.wipeImageUrl.isNullOrEmpty()
        var showImgPath: String? = itemState.getShowImagePath(state.showOriginImage)
        val showImgUrl: String? = itemState.getShowImageUrl(state.showOriginImage)
        // The cache key depends on the view: originCacheId for the original, detailCacheId
        // otherwise. For example "d1" becomes "d1_wipe" when the wipe image is shown, so it is
        // cached apart; a null key falls back to the URL itself.
        var cacheId = if (showOriginImg) itemState.originCacheId else itemState.detailCacheId
        if (showWipeWriteImgPath) {//碎笔展示时添加标识
            cacheId = cacheId?.plus("_wipe")
        }
        //加载场景：
        //hasCache = true   本地图片已存在
        //hasCache = false  先展示本地预览图，再从网络下载图片
        var hasCache = !showImgPath.isNullOrEmpty() && run {
            // A path counts as cached only if the resolved file reports a size above 0; a missing
            // file gives no detail, which counts as size 0.
            val resolvedPath = FileUtils2.resolvePath(showImgPath)
            (FileInfoProviderImpl.getFileDetail(fromPath(resolvedPath))?.size ?: 0L) > 0L
        }
        // A network copy is only considered when a local file exists, uploadState is not "5" and
        // the item's image has not changed.
        if (hasCache && state.assetInfo?.uploadState != "5" && !itemState.isImageChange()) {
            //查看网络是否下载到本地图片
            val downloadKey = AssetEditUtils.getDropLastUrl(showImgUrl)
            if (!showImgUrl.isNullOrEmpty() && downloadKey != null
                && !state.downloadImgUrlList.contains(downloadKey)) {
                // The key is added before the fetch so a second call for the same URL during the
                // download skips this branch.
                val downloadList = state.downloadImgUrlList.toMutableList().apply {
                    add(downloadKey)
                }
                store.dispatch(UpdateAssetEditStateReducer(downloadImgUrlList = downloadList))
                val path = withContext(Dispatchers.IO) {
                    CacheDelegate.getSuspend(cacheId ?: showImgUrl, showImgUrl)
                }
                // hasCache is recomputed from the downloaded file, replacing the earlier local
                // result.
                hasCache = !path.isNullOrEmpty() && run {
                    val resolvedPath = FileUtils2.resolvePath(path)
                    (FileInfoProviderImpl.getFileDetail(fromPath(resolvedPath))?.size ?: 0L) > 0L
                }
                if (hasCache) {
                    store.dispatch(
                        UpdateShowImagePathAction(
                            itemId = itemId,
                            showImagePath = path,
                            useWipeImage = showWipeWriteImgPath
                        )
                    )
                } else {
                    // A failed download removes the key so a later call can retry, and the method
                    // returns with the old local path still shown, with no preview and no second
                    // download.
                    val downloadList = downloadList.toMutableList().apply {
                        remove(downloadKey)
                    }
                    store.dispatch(UpdateAssetEditStateReducer(downloadImgUrlList = downloadList))
                    return
                }
            }
        }

        // This returns either because the network branch was skipped or because its download
        // succeeded and was dispatched.
        if (hasCache) return
        // Without a usable file, a cached preview is shown first so the item has an image while
        // the full one downloads.
        showImgPath = getInitPreviewPath(showOriginImg, itemState.imageAssetItem)
        if (!showImgPath.isNullOrEmpty()) {
            store.dispatch(
                UpdateShowImagePathAction(
                    itemId,
                    showImgPath,
                    false,
                    showWipeWriteImgPath
                )
            )
        }
        // Without a URL, the preview, if any, is the final result.
        if (showImgUrl.isNullOrEmpty()) {
            return
        }
        //指定缓存key(包括wipe key)
        store.dispatch(
            UpdateItemLoadingAction(
                itemId = itemId,
                showImageDownloadLoading = true
            )
        )
        val path = withContext(Dispatchers.IO) {
            CacheDelegate.getSuspend(cacheId ?: showImgUrl, showImgUrl)
        }
        // The downloaded path is dispatched even if it is null or empty.
        store.dispatch(
            UpdateShowImagePathAction(
                itemId = itemId,
                showImagePath = path,
                useWipeImage = showWipeWriteImgPath
            )
        )
        val pathSizeExist = !path.isNullOrEmpty() && run {
            val resolvedPath = FileUtils2.resolvePath(path)
            (FileInfoProviderImpl.getFileDetail(fromPath(resolvedPath))
                ?.size ?: 0L) > 0L
        }
        if (pathSizeExist) {
            //保存已缓存的图片url，标记图片已经有网络缓存了
            val downloadKey = AssetEditUtils.getDropLastUrl(showImgUrl)
            if (downloadKey != null) {
                // This builds on the current state, so keys added by other dispatches since the
                // start of the call are kept.
                val downloadList = store.state.value.downloadImgUrlList.toMutableList().apply {
                    add(downloadKey)
                }
                store.dispatch(UpdateAssetEditStateReducer(downloadImgUrlList = downloadList))
            }
        }
        store.dispatch(
            UpdateItemLoadingAction(
                itemId = itemId,
                showImageDownloadLoading = false
            )
        )
    }


    /**
     * Picks the original's previewUrl or the item's own and looks it up in the cache without
     * downloading. For "a/b.jpg?x=1" the split gives two parts, so only "a/b.jpg" is encoded; with
     * no "?" or several, the whole string is encoded. The cached path is returned only if its file
     * is non-empty.
     */
    private fun getInitPreviewPath(showOriginImg: Boolean, item: AssetItem?): String? {
        val initSour = if (showOriginImg) item?.getOriginPic()?.previewUrl else item?.previewUrl
        val modifiedUrl =
            if (initSour.isNullOrEmpty()) {
                return null
            } else {
                val old = initSour.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (old.size == 2) {
                    AppInfo.encodeUrlParam(old[0])
                } else {
                    AppInfo.encodeUrlParam(initSour)
                }
            }
        var path = CacheDelegate.get(modifiedUrl)
        if (!path.isNullOrEmpty() && run {
                val resolvedPath = FileUtils2.resolvePath(path)
                (FileInfoProviderImpl.getFileDetail(fromPath(resolvedPath))?.size ?: 0L) > 0L
            }
        ) {
            return path
        }
        return null
    }
}
