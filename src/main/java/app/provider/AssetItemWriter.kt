/*
 * Inserts one AssetCache row by passing its fields positionally to the generated insertAsset
 * query. Four time columns get fallbacks when their nullable value is missing.
 */
package app.provider

import asset.cache.AssetCache
import asset.cache.AssetQueries

fun AssetQueries.insertAssetItem(data: AssetCache) {
    // Fallbacks: supply4 becomes createdTime*1000, supply5 becomes updatedTime*1000, viewTime
    // becomes updatedTime unscaled, and iViewTime tries supply5 before updatedTime*1000. With
    // every one of them null and updatedTime 1700, supply5 and iViewTime are 1700000 while
    // viewTime is 1700.
    insertAsset(
        data.userId,
        data.parentId,
        data.fileId,
        data.fileName,
        data.sortOrder,
        data.previewUrl,
        data.category,
        data.subFileCount,
        data.supply1,
        data.supply2,
        data.supply3,
        data.source,
        data.tagName,
        data.sourceArray,
        data.localId,
        data.uploadState,
        data.isUploading,
        data.ext,
        data.relatedBusiness,
        data.sessionId,
        data.updateTag,
        data.supply4 ?: (data.createdTime * 1000),
        data.supply5 ?: (data.updatedTime * 1000),
        data.viewTime ?: data.updatedTime,
        data.iViewTime ?: data.supply5 ?: (data.updatedTime * 1000),
        data.mainNotifyStatus,
        data.riskType,
        data.status,
        data.exportStatus,
        data.detailUrl,
        data.assetLabels,
        data.exportAssets,
        data.createdTime,
        data.updatedTime,
        data.docUrl,
        data.pageDocUrl,
        data.fileType,
        data.convertType,
        data.tabSource,
        data.picAssetsFid,
        data.taskId,
    )
}
