/*
 * Applies local updates for fid before reporting. fileName goes to updateExtField, and sorted is
 * split on commas for reorderItems; both are skipped when fid is null. The result map is then
 * delivered on Main, after which the LRU entry for fid is removed.
 */
package com.bririlin.scank.feature.asset.handler

import app.coroutine.MapConsumer
import app.provider.AssetRepository2 as AssetReorderer
import app.provider.AssetRepository as SyncService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 后处理流程：按 [fileName] / [sorted] 更新 [fid] 对应的数据，
 * 然后在主线程回传结果。
 */
internal suspend fun syncAssetRoutine(
    fid: String?,
    fileName: String?,
    sorted: String?,
    result: MapConsumer,
    json: Map<String, Any?>
) {
    if (fid != null) {
        if (fileName != null) {
            SyncService.updateExtField(fid, fileName)

        }
        if (sorted != null) {
            // An empty sorted still reorders with [""], but the later cache removal is skipped for
            // it.
            AssetReorderer.reorderItems(fid, sorted.split(","))
        }
    }
    withContext(Dispatchers.Main) {
        notifyResult(result, json)
    }

    if (!sorted.isNullOrEmpty() && !fid.isNullOrEmpty()) {
        SyncService.removeFileFromLruCache(fid)
    }
}
