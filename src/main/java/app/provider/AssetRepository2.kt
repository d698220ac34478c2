/*
 * Reads and writes asset detail rows through the AssetDetailQueries of the shared AssetDatabase2
 * database. saveItems merges a batch of AssetItems: it first tries an update matched by the local
 * fid kept in each item's ext JSON, then one matched by fid, and inserts only when neither changed
 * a row. Read methods turn rows into AssetItem or AssetsPictureRecord and fill a missing ext from
 * the row found through the detail's localId. updateUploadStates and updateImageUrls run their
 * writes in one transaction and report failure as false instead of throwing.
 */
package app.provider

import app.cash.sqldelight.TransactionWithoutReturn
import kotlinx.serialization.json.JsonObject as CmsDataConfig
import kotlinx.serialization.json.JsonPrimitive as PrimitiveInfo
import json.asString as contentOf
import app.config2.ServiceLazyHolder
import jsonutil.parseToMap
import app.network2.RequestIdGenerator
import asset.cache.AssetCacheDatabase
import asset.cache.AssetDetailCache
import asset.cache.AssetDetailQueries
import com.bririlin.kmp.base.kmp_base.VmPair
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.model.AssetPictureData
import com.bririlin.scank.feature.asset.model.toAssetDetailTable
import com.bririlin.scank.feature.asset.model.toAssetItem
import com.bririlin.scank.feature.asset.model.toAssetsPictureRecord
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord

object AssetRepository2 {

    /**
     * Resolved on first use; reading AssetDatabase2.database here runs that object's init if
     * nothing has done so yet.
     */
    private val database: AssetCacheDatabase by lazy { AssetDatabase2.database }

    private val queries: AssetDetailQueries by lazy { database.assetDetailQueries }

    fun deleteByParentId(parentId: String) {
        queries.deleteByParentId(parentId)
    }

    // Reads "localFid" out of the item's ext JSON
    private fun getAssetExt(asset: AssetItem): String? {
        // Yields null when ext is null or empty, is not a JSON object, has no "localFid"
        // primitive, or fails to parse.
        return try {
            val ext = asset.ext
            if (!ext.isNullOrEmpty()) {
                ((ServiceLazyHolder.getPrimaryStore().parseToJsonElement(ext) as? CmsDataConfig)
                    ?.get("localFid") as? PrimitiveInfo)?.contentOf()
            } else null
        } catch (e: Throwable) {
            e.message
            null
        }
    }

    // Save batch items
    fun saveItems(
        assetItems: List<AssetItem>?,
        localParentId: String?,
        parentId: String,
        fidToAssetCacheMap: Map<String, AssetItem>?
    ) {
        // A null or empty batch returns before any transaction is opened.
        if (assetItems.isNullOrEmpty()) return

        // One transaction covers the whole batch. The change count read right after each update is
        // taken as that update's row count.
        database.transaction(false) {
            assetItems.forEach { asset ->
                var ext = getAssetExt(asset)

                // An item counts as known to the map when the map holds its fid (a null fid is
                // looked up as "") or its ext localFid. Known items get null uploadState and
                // detailUrl; the rest, and every item when the map is null, get uploadState "0".
                if (fidToAssetCacheMap?.get(asset.fid ?: "") != null ||
                    (ext != null && fidToAssetCacheMap?.get(ext) != null)
                ) {
                    asset.uploadState = null
                    asset.detailUrl = null
                } else {
                    asset.uploadState = "0"
                }

                // These writes change the caller's AssetItem objects. A null localParentId keeps
                // whatever localParentId the item already had.
                if (!ext.isNullOrEmpty()) {
                    asset.localFid = ext
                }
                if (localParentId != null) {
                    asset.localParentId = localParentId
                }

                // Built only after the item's fields are adjusted above. The insert below builds
                // it again once a new localFid has been assigned.
                val detailTable = asset.toAssetDetailTable(localParentId)
                // Stays 0 when ext is empty, so the fid-matched update is tried next.
                var changes = 0

                // The ext-matched update picks its scope in order. It uses localParentId when
                // non-empty, else parentId when non-empty, else the variant taking only ext. For
                // example, localParentId "" with parentId "p1" runs updateWithParent.
                if (!ext.isNullOrEmpty()) {
                    if (!localParentId.isNullOrEmpty()) {
                        queries.updateWithLocalParent(
                            detailTable.parentId, detailTable.fid, detailTable.name,
                            detailTable.sortOrder, detailTable.originUrl, detailTable.previewUrl,
                            detailTable.detailUrl, detailTable.supply1, detailTable.localId,
                            detailTable.localParentId, detailTable.uploadState, detailTable.originPath,
                            detailTable.resultPath, detailTable.originCopy, detailTable.resultCopy,
                            detailTable.createdTime, detailTable.updatedTime, ext, localParentId
                        )
                    } else if (parentId.isNotEmpty()) {
                        queries.updateWithParent(
                            detailTable.parentId, detailTable.fid, detailTable.name,
                            detailTable.sortOrder, detailTable.originUrl, detailTable.previewUrl,
                            detailTable.detailUrl, detailTable.supply1, detailTable.localId,
                            detailTable.localParentId, detailTable.uploadState, detailTable.originPath,
                            detailTable.resultPath, detailTable.originCopy, detailTable.resultCopy,
                            detailTable.createdTime, detailTable.updatedTime, ext, parentId
                        )
                    } else {
                        queries.updateWithOptionalFields(
                            detailTable.parentId, detailTable.fid, detailTable.name,
                            detailTable.sortOrder, detailTable.originUrl, detailTable.previewUrl,
                            detailTable.detailUrl, detailTable.supply1, detailTable.localId,
                            detailTable.localParentId, detailTable.uploadState, detailTable.originPath,
                            detailTable.resultPath, detailTable.originCopy, detailTable.resultCopy,
                            detailTable.createdTime, detailTable.updatedTime, ext
                        )
                    }
                    changes = queries.getChangeCount().executeAsOne().toInt()
                }

                // Runs only when the ext update changed nothing, or was skipped, and the item has
                // a fid. The fid is its last argument.
                if (changes == 0 && !asset.fid.isNullOrEmpty()) {
                    queries.updateAllFields(
                        detailTable.parentId, detailTable.name, detailTable.sortOrder,
                        detailTable.originUrl, detailTable.previewUrl, detailTable.detailUrl,
                        detailTable.supply1, detailTable.localId, detailTable.localParentId,
                        detailTable.uploadState, detailTable.originPath, detailTable.resultPath,
                        detailTable.originCopy, detailTable.resultCopy, detailTable.createdTime,
                        detailTable.updatedTime, detailTable.fid
                    )
                    changes = queries.getChangeCount().executeAsOne().toInt()
                }

                // No row matched either way, so the item gets a fresh localFid from
                // RequestIdGenerator in place of any ext value before a new row is inserted.
                if (changes == 0) {
                    asset.localFid = RequestIdGenerator.next()
                    queries.insertAssetDetail(asset.toAssetDetailTable(localParentId))
                }
            }
        }
    }

    fun reorderItems(parentId: String?, assetItemIds: List<String>?) {
        // An empty id list is not rejected. Nothing gets reordered, and every keyed item under the
        // parent is deleted below.
        if (parentId.isNullOrEmpty() || assetItemIds == null) return

        val items = getItemsByParent(parentId)
        // Insertion-ordered map from fid, or localFid when fid is empty, to item. Items with
        // neither key are skipped, so they are neither reordered nor deleted. A later item with
        // the same key replaces the earlier one in the map.
        val itemMap: MutableMap<String?, AssetItem?> = LinkedHashMap<String?, AssetItem?>()

        // 构建 ID -> AssetItem 映射
        for (item in items) {
            val key = if (item.fid.isNullOrEmpty()) item.localFid else item.fid
            if (key.isNullOrEmpty()) continue
            itemMap.put(key, item)
        }

        // 根据排序后的 ID 顺序更新 order 并写回数据库
        var order = 1
        // Order starts at 1 and rises only for items actually written. Unknown ids and repeated
        // ids are skipped. For ids [a, x, b] with x unknown, a gets 1 and b gets 2.
        for (id in assetItemIds) {
            val item = itemMap[id] ?: continue
            // 移除已匹配的 item，避免重复处理
            itemMap.remove(id)

            // Items that have only a local fid still take part in matching and are kept, but no
            // order is written for them.
            val itemId = item.fid ?: continue

            item.order = order
            queries.updateSortOrder(item.order?.toLong() ?: 0, itemId)
            order++
        }

        // 删除数据库中未在新列表中出现的孤立数据
        for (key in itemMap.keys) {
            // Whatever is left was not in the id list. Each such item is deleted by fid when it
            // has one, otherwise by localFid.
            val remain = itemMap[key] ?: continue
            if (!remain.fid.isNullOrEmpty()) {
                queries.deleteByFid(remain.fid!!)
                continue
            }

            if (!remain.localFid.isNullOrEmpty()) {
                queries.deleteByLocalId(remain.localFid!!)
            }
        }
    }

    // Save pictures
    fun savePictures(list: List<AssetPictureData>) {
        // Each item is stamped with the current time read inside the loop. A null name is stored
        // as "", and items without a fid are skipped.
        database.transaction(false) {
            list.forEach { assetPictureData ->
                val time = System.currentTimeMillis()
                val name = assetPictureData.name ?: ""
                val originUrl = assetPictureData.url
                assetPictureData.fid?.let { fid ->
                    queries.updateNameAndDetail(name, originUrl, time, fid)
                }
            }
        }
    }

    // Query by local parent ID
    fun getItemsByLocalParent(
        localParentId: String
    ): MutableList<AssetItem> {
        // Each row becomes an AssetItem. When its ext is null or empty, ext is looked up through
        // findExt.
        return queries.queryDetailByLocalParentId(localParentId).executeAsList()
            .map { detail ->
                val item = detail.toAssetItem()
                if (item.ext.isNullOrEmpty()) {
                    item.ext = findExt(detail)
                }
                item
            }.toMutableList()
    }

    // Query by parent ID
    fun getItemsByParent(parentId: String): List<AssetItem> {
        return queries.queryDetailByParentId(parentId).executeAsList()
            .map { detail ->
                val item = detail.toAssetItem()
                if (item.ext.isNullOrEmpty()) {
                    item.ext = findExt(detail)
                }
                item
            }
    }

    // Query not uploaded items by parent ID
    fun getUploadedItems(parentId: String): MutableList<AssetItem> {
        // Passes the literal "0" for both extra query arguments; "0" is the uploadState saveItems
        // gives items not found in its cache map.
        return queries.queryNotUploadsByParentId(parentId, "0", "0").executeAsList()
            .map { detail ->
                val item = detail.toAssetItem()
                if (item.ext.isNullOrEmpty()) {
                    item.ext = findExt(detail)
                }
                item
            }.toMutableList()
    }

    // Query not uploaded picture records by local parent ID
    fun getPictureRecords(localParentId: String): MutableList<AssetsPictureRecord> {
        // Records whose row has an empty supply1 receive ext JSON parsed to a map. When findExt
        // finds nothing, null is passed to addExtJson.
        return queries.queryNotUploadsByLocalParentId(localParentId, "0")
            .executeAsList().map { detail ->
                detail.toAssetsPictureRecord().also { cache ->
                    if (detail.supply1.isNullOrEmpty()) {
                        val ext = findExt(detail)
                        cache.addExtJson(ext?.let { parseToMap(it) })
                    }
                }
            }.toMutableList()
    }

    // Clear all uploading flags
    fun clearAll() {
        // Only calls clearUploadingFlags.
        queries.clearUploadingFlags()
    }

    /**
     * Each pair is (localId, localFid), and the flag is "1" or "0". With a non-empty parentId the
     * parent-scoped queries are used, otherwise the unscoped ones. localId wins over localFid, and
     * a pair with both empty is skipped, so ("", "L1") without a parent runs
     * updateIsUploadingByLocalId.
     */
    private fun updateUploadFlags(
        fids: List<VmPair<String?, String?>>,
        isUploading: Boolean,
        parentId: String?,
        transaction: TransactionWithoutReturn
    ) {
        fids.forEach { fid ->
            val uploadingFlag = if (isUploading) "1" else "0"
            val localId = fid.first
            val localFid = fid.second
            if (!parentId.isNullOrEmpty()) {
                if (!localId.isNullOrEmpty()) {
                    queries.updateUploadingState(uploadingFlag, parentId, localId)
                } else if (!localFid.isNullOrEmpty()) {
                    queries.updateUploadingByLocalId(uploadingFlag, parentId, localFid)
                }
            } else if (!localId.isNullOrEmpty()) {
                queries.updateIsUploading(uploadingFlag, localId)
            } else if (!localFid.isNullOrEmpty()) {
                queries.updateIsUploadingByLocalId(uploadingFlag, localFid)
            }
        }
    }

    // Update upload states (set uploading flag)
    fun updateUploadStates(
        fids: List<VmPair<String?, String?>>,
        parentId: String?,
        isUploading: Boolean
    ): Boolean {
        // An empty list returns false without touching the database. An exception from any update
        // rolls back the whole transaction and yields false.
        if (fids.isEmpty()) return false
        return try {
            database.transaction(false) {
                updateUploadFlags(fids, isUploading, parentId, this)
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    // Update image URLs
    fun updateImageUrls(
        fids: List<VmPair<String?, String?>>?,
        resultPathList: List<String?>,
        imageUrlList: List<String?>
    ): Boolean {
        // All three lists must be non-empty and the same size; for example, 2 fids with 1 path
        // returns false.
        if (fids.isNullOrEmpty() || fids.size != resultPathList.size || resultPathList.size != imageUrlList.size) {
            return false
        }

        return try {
            database.transaction(false) {
                // resultPathList becomes each update's first URL argument and imageUrlList its
                // second, matched to fids by index.
                updateFileNames(
                    fids,
                    resultPathList,
                    imageUrlList,
                    this
                )
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    private fun updateFileNames(
        fids: List<VmPair<String?, String?>>,
        originUrls: List<String?>,
        previewUrls: List<String?>,
        transaction: TransactionWithoutReturn
    ) {
        // For each index, the pair's first value is used when non-empty, else its second. A pair
        // with both empty is skipped.
        for (i in fids.indices) {
            val fid = fids[i]
            val localGlobalFid = fid.first
            val localFid = fid.second
            val originUrl = originUrls[i]
            val previewUrl = previewUrls[i]
            if (!localGlobalFid.isNullOrEmpty()) {
                queries.updateResultPaths(originUrl, previewUrl, localGlobalFid)
            } else if (!localFid.isNullOrEmpty()) {
                queries.updateResultPathsByLocalId(originUrl, previewUrl, localFid)
            }
        }
    }

    fun updatePictureParents(
        picList: List<AssetsPictureRecord>,
        parentId: String
    ) {
        // One update per record with no transaction around them. Each record keeps its own
        // uploadState, and all of them get the same parentId, matched by record id.
        picList.forEach { cacheAssets ->
            queries.updateUploadStateAndParent(
                cacheAssets.uploadState,
                parentId,
                cacheAssets.id
            )
        }
    }

    // Update origin/result paths by local fid
    fun updateUploadInfo(
        localFid: String,
        originPath: String?,
        resultPath: String?
    ) {
        queries.updateOriginPaths(originPath, resultPath, localFid)
    }

    fun updateLocalInfo(
        localFid: String,
        originPath: String?,
        resultPath: String?
    ) {
        // Uses the same query as the localFid branch of updateFileNames.
        queries.updateResultPathsByLocalId(originPath, resultPath, localFid)
    }

    fun deleteLocalFids(localFid: String, localFids: List<String>?) {
        // A null list returns at once. The first argument is used as the local parent id of the
        // items to match.
        localFids ?: return

        database.transaction(false) {
            removeLocalFids(
                localFid,
                localFids,
                this
            )
        }
    }

    private fun removeLocalFids(
        parentId: String,
        fids: List<String>,
        transaction: TransactionWithoutReturn
    ) {
        // Items under that local parent whose localFid is in the list get uploadState "0". No rows
        // are deleted here.
        val localFileItems = getItemsByLocalParent(parentId)
        localFileItems.filter { item ->
            fids.contains(item.localFid)
        }.forEach { item ->
            queries.updateUploadStateByLocalId("0", item.localFid)
        }
    }

    // Add picture records
    fun addPictureRecords(
        picList: List<AssetsPictureRecord>,
        record: AssetIncreaseTaskRecord
    ) {
        // One insert per record with no transaction around them. A record without a file id gets
        // "" as parentId.
        picList.forEach { cacheAssets ->
            queries.insertAssetDetail(
                cacheAssets.toAssetDetailTable(
                    parentId = record.getFileId() ?: "",
                    localParentId = record.getLocalFid()
                )
            )
        }
    }

    /**
     * Looks up ext through the detail's localId. No row, more than one row (executeAsOneOrNull
     * throws) and any other error all give null.
     */
    private fun findExt(detail: AssetDetailCache): String? {
        return try {
            queries.queryExtFromLocalFid(detail.localId).executeAsOneOrNull()?.ext
        } catch (e: Throwable) {
            null
        }
    }

}
