/*
 * Retries picture changes for the current asset's upload records whose state is "5". It keeps
 * records that have a remote URL or a readable local file, falling back to a cached path. It flags
 * those records, uploads their pictures via AssetImageUploadManager, then calls requestModPicApi.
 * Finally it sets the records to "0" on success, or back to "5" so they can be retried.
 */
package com.bririlin.scank.feature.assetedit

import app.files.FileServiceHolder
import app.files.fromPath
import app.network2.FileUtils2
import app.provider.AssetRepository2
import app.storage.CacheDelegate
import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.DirUtils
import com.bririlin.scank.feature.asset.upload.AssetImageUploadManager
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AssetImageChangeRetryAction : MviEffect<AssetEditState> {
    override suspend fun call(store: Store<AssetEditState>) {
        val value = store.state.value
        val fid = value.assetInfo?.fid
        val source = value.assetInfo?.source
        // Without a fid there is nothing to query, so the effect ends before touching the
        // repository.
        if (fid.isNullOrEmpty()) {
            return
        }
        // 查询上传状态为 "5" 的资产项
        val uploadInfos = withContext(Dispatchers.Default) {
            AssetRepository2.getUploadedItems(fid).filter { it.uploadState == "5" }
        }
        if (uploadInfos.isEmpty()) {
            return
        }
        val deleteFiles = mutableListOf<String?>()
        // Each kept item is paired with a new record; returning null drops the item, so cacheInfos
        // may be shorter than uploadInfos.
        val cacheInfos = uploadInfos.mapNotNull { item ->
            val fid = item.fid
            if (fid.isNullOrEmpty()) {
                return@mapNotNull null
            }
            // 没有远程地址时需要有本地文件，否则跳过
            val originUrl = item.detailUrl
            var originFile = item.detailPath
            if (originUrl.isNullOrEmpty()) {
                if (!DirUtils.hasContent(originFile)) {
                    // If the stored detail path has no content, a cached path keyed by detailPicId
                    // is tried instead.
                    val resPicId = item.detailPicId
                    if (!resPicId.isNullOrEmpty()) {
                        originFile = CacheDelegate.get(resPicId)
                    }
                }
                if (!DirUtils.hasContent(originFile)) {
                    return@mapNotNull null
                }
            }
            if (originUrl.isNullOrEmpty() && !originFile.isNullOrEmpty()) {
                FileUtils2.resolvePath(originFile)
                // Only local files with a non-zero size are listed; a missing detail or null size
                // counts as 0.
                if ((FileServiceHolder.fileInfoProvider.fileDetail(fromPath(originFile))?.size ?: 0L) > 0L) {
                    deleteFiles.add(originFile)
                }
            }

            val cacheInfo = AssetsPictureRecord()
            cacheInfo.resultPath = originFile
            cacheInfo.resultUrl = originUrl

            VmPair(item, cacheInfo)
        }

        if (cacheInfos.isEmpty()) {
            return
        }
        withContext(Dispatchers.Default) {
            // The state stays "5" but the flag becomes true before uploading; the same
            // fid/localFid pairs are written again after the change.
            AssetRepository2.updateUploadStates(cacheInfos.map { VmPair(it.first?.fid, it.first?.localFid) }, "5", true)
        }

        // 上传图片到 oss
        withContext(Dispatchers.Default) {
            AssetImageUploadManager(cacheInfos.map { it.second }).uploadOss()
        }
        // 更换图片
        val deleteSuccess = requestModPicApi(cacheInfos, source, false)
        if (deleteSuccess) {
            cacheInfos.forEach { cache ->
                val resultPath = cache.second.resultPath
                val resultUrl = cache.second.resultUrl
                // deleteFiles only holds paths of items that had no remote URL, so this passes
                // only if the record gained a resultUrl after it was built.
                if (!resultUrl.isNullOrEmpty() && deleteFiles.contains(resultPath)) {
                    sCopyPathList.add(resultPath)
                }
            }
        }
        withContext(Dispatchers.Default) {
            // On failure the state stays "5", so a later run's query picks these items up again.
            AssetRepository2.updateUploadStates(cacheInfos.map { VmPair(it.first?.fid, it.first?.localFid) }, if (deleteSuccess) "0" else "5", false)
        }
    }
}
