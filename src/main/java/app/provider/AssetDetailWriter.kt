/*
 * Inserts one AssetDetailCache row by passing each of its fields, in the positional order
 * insertDetail takes, to the generated insertDetail query. AssetRepository2 uses it for detail
 * rows no update could match.
 */
package app.provider

import asset.cache.AssetDetailCache
import asset.cache.AssetDetailQueries

fun AssetDetailQueries.insertAssetDetail(data: AssetDetailCache) {
    insertDetail(
        data.parentId,
        data.fid,
        data.name,
        data.sortOrder,
        data.originUrl,
        data.previewUrl,
        data.detailUrl,
        data.supply1,
        data.localId,
        data.localParentId,
        data.uploadState,
        data.isUploading,
        data.originPath,
        data.resultPath,
        data.originCopy,
        data.resultCopy,
        data.createdTime,
        data.updatedTime,
        data.ext,
    )
}
