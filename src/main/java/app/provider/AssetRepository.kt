/*
 * Keeps a local SQLDelight cache of assets and their upload tasks, where a row is reached either
 * by its server fid or by a locally generated localFid, while picture records are kept through
 * AssetRepository2. The public entry points open a transaction on the lazily built database and
 * pass it to the methods that take a tx argument, so that multi-step writes commit or roll back
 * together. Reads resolve the signed-in uid from AccountFacade, using an empty string when there
 * is none. insertOrUpdateAsset decodes the item's businessExt JSON to settle its upload state and
 * sub-file count, then saves it through saveAssetItem.
 */
package app.provider

import account.AccountFacade
import app.cash.sqldelight.TransactionWithReturn
import app.cash.sqldelight.TransactionWithoutReturn
import asset.cache.AssetCacheDatabase as AssetDatabase2
import asset.cache.AssetQueries
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.asset.model.toAssetIncreaseTaskRecord
import com.bririlin.scank.feature.asset.model.toAssetItem
import com.bririlin.scank.feature.asset.model.toAssetTable
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord
import app.config2.ServiceLazyHolder
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import app.logging2.AppLogger
import tagconfig.TAG_MAP
import app.trace.SelsaRaReporter
import network.RequestIdGenerator
import app.network2.UrlHelper

object AssetRepository {
    /**
     * The database is built by DatabaseInitializer on first access rather than when the object
     * loads.
     */
    private val databaseLazy = lazy(DatabaseInitializer())
    /**
     * Depends on databaseLazy, so the first query call also creates the database.
     */
    private val assetDaoLazy = lazy { getAssetQueries() }

    fun getAssetQueries(): AssetQueries = getDatabase().assetCacheQueries

    fun saveTaskRecord(item: AssetIncreaseTaskRecord, uid: String, tx: TransactionWithoutReturn) {
        // The asset row is inserted before its pictures are added to the picture records.
        getAssetDao().insertAssetItem(item.toAssetTable(uid))
        item.picList?.let {
            AssetRepository2.addPictureRecords(it, item)
        }
    }

    fun updateTaskRecord(item: AssetIncreaseTaskRecord, data: AssetItem?, tx: TransactionWithoutReturn) {
        // Finds the row by local fid and writes the upload state, "1" or "0" for the uploading
        // flag, and the size from data. The fid written is the record's own file id if set, then
        // data's fid, then an empty string.
        getAssetDao().updateUploadStateByLocalFid(item.uploadState, if (item.isUploading) "1" else "0", data?.fileSize?.toString(), item.getFileId() ?: data?.fid.orEmpty(), item.getLocalFid())
        item.picList?.let {
            // Re-parents the pictures to the same fid chosen for the asset row above.
            AssetRepository2.updatePictureParents(it, item.getFileId() ?: data?.fid.orEmpty())
        }
    }

    fun updateUploadStates(items: List<AssetIncreaseTaskRecord>, tx: TransactionWithoutReturn) {
        // Runs one markUploading statement per record, all inside the caller's transaction.
        items.forEach { getAssetDao().markUploading(it.uploadState, it.getLocalFid()) }
    }

    /**
     * Adds to result only the fids whose row was really deleted, and removes their children too.
     */
    fun removeAssetsByFids(fids: List<String>, result: MutableList<String>, tx: TransactionWithoutReturn) {
        fids.forEach { fid ->
            if (fid.isNotEmpty()) {
                getAssetDao().deleteAsset(fid)
                // changes() gives the row count of the last statement on this connection, so it
                // must be read straight after deleteAsset and before any other write.
                if (getAssetDao().changes().executeAsOne() > 0) {
                    result.add(fid)
                    AssetRepository2.deleteByParentId(fid)
                }
            }
        }
    }

    /**
     * Writes value and a fresh generated id into the row with fid, or into the row with
     * fallbackFid when fid is null or empty. When both are empty nothing is written, and true is
     * returned in every case.
     */
    fun updateAssetIdentity(fid: String?, value: String?, fallbackFid: String?, tx: TransactionWithReturn<Boolean>): Boolean {
        if (!fid.isNullOrEmpty()) {
            getAssetDao().updateSupply3(value, RequestIdGenerator.generateId(), fid)
        } else if (!fallbackFid.isNullOrEmpty()) {
            getAssetDao().updateSupply3(value, RequestIdGenerator.generateId(), fallbackFid)
        }
        return true
    }

    // Updates the row found by local fid, then the row found by fid, and inserts a new row when neither matched.
    fun saveAssetItem(localFid: String?, item: AssetItem, uid: String, uploadState: String, localId: String?, tx: TransactionWithoutReturn) {
        // Stays 0 when localFid is empty, so control moves on to the fid update and then the
        // insert.
        var changes = 0
        if (!localFid.isNullOrEmpty()) {
            item.localFid = localFid
            val table = item.toAssetTable(uid)
            // Matches on the local fid. The trailing "0" is a fixed value given to the query, not
            // taken from the item.
            getAssetDao().updateAssetByLocalFid(table.parentId, table.fileId, table.fileName, table.sortOrder, table.previewUrl, table.category, table.subFileCount, table.supply1, table.supply2, table.supply3, table.source, table.tagName, table.sourceArray, table.uploadState, table.ext, table.relatedBusiness, table.sessionId, table.updateTag, table.supply4, table.supply5 ?: 0L, table.viewTime, table.iViewTime, table.riskType, table.status, table.exportStatus, table.detailUrl, table.assetLabels, table.exportAssets, table.createdTime, table.updatedTime, table.pageDocUrl, table.fileType, table.convertType, table.tabSource, table.picAssetsFid, table.localId, "0")
            changes = getAssetDao().changes().executeAsOne().toInt()
            // Reports only when a row really changed and the saved state is something other than
            // "0" or "1", for example "2".
            if (changes > 0 && uploadState != "0" && uploadState != "1") {
                SelsaRaReporter.INSTANCE.reportIncreaseEnd("", item.source, false, false, true, "query_add_stat", 1, null, localFid)
            }
        }
        // updateAsset matches on table.fileId. insertOrUpdateAsset passes the item's fid as
        // localId, so this step runs only when the item has a fid.
        if (changes == 0 && !localId.isNullOrEmpty()) {
            val table = item.toAssetTable(uid)
            getAssetDao().updateAsset(table.parentId, table.fileName, table.sortOrder, table.previewUrl, table.category, table.subFileCount, table.supply1, table.supply2, table.supply3, table.source, table.tagName, table.sourceArray, table.localId, table.uploadState, table.ext, table.relatedBusiness, table.sessionId, table.updateTag, table.supply4, table.supply5 ?: 0L, table.viewTime, table.iViewTime, table.riskType, table.status, table.exportStatus, table.detailUrl, table.assetLabels, table.exportAssets, table.createdTime, table.updatedTime, table.pageDocUrl, table.fileType, table.convertType, table.tabSource, table.picAssetsFid, table.fileId)
            changes = getAssetDao().changes().executeAsOne().toInt()
        }
        if (changes == 0) {
            // A new row keeps the caller's localFid, or gets a freshly generated one when the
            // caller had none.
            item.localFid = if (!localFid.isNullOrEmpty()) localFid else RequestIdGenerator.generateId()
            getAssetDao().insertAssetItem(item.toAssetTable(uid))
        }
    }

    fun saveItemWithFids(item: AssetItem, flag: Boolean, fids: List<String>, tx: TransactionWithoutReturn) {
        // Timestamps are stored twice, in seconds and in milliseconds. For example, 12_345 ms
        // gives 12 s for the created and updated fields, and 12_345 for the l-prefixed fields.
        val currentTime = System.currentTimeMillis()
        val seconds = currentTime / 1000
        item.createdTime = seconds
        item.updatedTime = seconds
        item.lcreatedTime = currentTime
        item.lupdatedTime = currentTime
        // insertOrUpdateAsset opens its own transaction, which here runs nested inside the
        // caller's one.
        insertOrUpdateAsset(item)
        if (flag) {
            // Unlike removeAssetsByFids, this deletes children for every fid without checking
            // whether a row was removed.
            fids.forEach { fid ->
                getAssetDao().deleteAsset(fid)
                AssetRepository2.deleteByParentId(fid)
            }
        }
    }

    fun clearAll(tx: TransactionWithoutReturn) {
        // Clears the uploading rows and then every record kept by AssetRepository2.
        getAssetDao().clearUploading()
        AssetRepository2.clearAll()
    }

    private fun getDatabase(): AssetDatabase2 = databaseLazy.value

    private fun getAssetDao(): AssetQueries = assetDaoLazy.value

    fun getUploadTaskRecords(needUploadParent: Boolean): List<AssetIncreaseTaskRecord> {
        val uid = AccountFacade.instance.uid ?: ""
        // The query takes three states. When needUploadParent is false, "1" is repeated, so only
        // states "3" and "1" match.
        val states = if (needUploadParent) listOf("3", "1", "2") else listOf("3", "1", "1")
        val result = getAssetDao().allRetryUploadAssets(uid, states[0], states[1], states[2]).executeAsList().map { it.toAssetIncreaseTaskRecord() }
        result.forEach { it.picList = AssetRepository2.getPictureRecords(it.getLocalFid()).toMutableList() }
        // Only records that have at least one picture record are returned.
        return result.filter { !it.picList.isNullOrEmpty() }
    }

    fun queryAssets(tabName: String, parentFid: String?, isFolder: Boolean, offset: Int, sortType: String, limit: Int): List<AssetItem> {
        // The recently tab at its root, with parent null or "0", uses its own query and skips
        // every branch below.
        if (tabName == "recently" && (parentFid == null || parentFid == "0")) {
            return getRecentAssets(offset, sortType, limit)
        }
        if (!parentFid.isNullOrEmpty() && parentFid != "0") {
            val uid = AccountFacade.instance.uid ?: ""
            // Only one sort flag is set: "" sorts by time ascending, "ut_desc" by time descending
            // and "at_desc" by file name descending. Any other sortType leaves all three as "0".
            val timeAsc = if (sortType == "") "1" else "0"
            val proposerId = ""
            val proposerIdType = ""
            val timeDesc = if (sortType == "ut_desc") "1" else "0"
            val filenameDesc = if (sortType == "at_desc") "1" else "0"
            val item = if (isFolder) {
                getAssetDao().folderListByParentId(uid, parentFid, timeAsc, proposerId, proposerIdType, timeDesc, filenameDesc, limit.toLong(), offset.toLong()).executeAsList()
            } else {
                getAssetDao().fileListByParentId(uid, parentFid, timeAsc, proposerId, proposerIdType, timeDesc, filenameDesc, limit.toLong(), offset.toLong()).executeAsList()
            }
            return item.map { it.toAssetItem() }
        }
        // A null or empty parent means a tab-level file list. A parent of "0" outside the recently
        // tab skips this branch and reaches the code at the end.
        if (parentFid.isNullOrEmpty()) {
            val uid = AccountFacade.instance.uid ?: ""
            val proposerId = ""
            val proposerIdType = ""
            val timeAsc = if (sortType == "") "1" else "0"
            val timeDesc = if (sortType == "ut_desc") "1" else "0"
            val filenameDesc = if (sortType == "at_desc") "1" else "0"
            // office_doc uses file and attach type 4; every other tab uses 2 and 3.
            val fileType = if (tabName == "office_doc") 4L else 2L
            val attachType = if (tabName == "office_doc") 4L else 3L
            // Up to three tag values for the tab are passed on. Missing entries, or a tab that is
            // not in TAG_MAP, become null.
            val tagConfigMap = TAG_MAP[tabName]
            val item = if (tabName == "scan_file") {
                getAssetDao().scanTabOnlyFileList(uid, tabName, proposerId, proposerIdType, timeAsc, timeDesc, filenameDesc, limit.toLong(), offset.toLong()).executeAsList()
            } else {
                getAssetDao().otherTabOnlyFileList(uid, fileType, attachType, tabName, tagConfigMap?.getOrNull(0), tagConfigMap?.getOrNull(1), tagConfigMap?.getOrNull(2), proposerId, proposerIdType, timeAsc, timeDesc, filenameDesc, limit.toLong(), offset.toLong()).executeAsList()
            }
            return item.map { it.toAssetItem() }
        }
        // Reached only when parentFid is "0" and the tab is not recently. Folders or files are
        // listed per tab.
        val uid = AccountFacade.instance.uid ?: ""
        val proposerId = ""
        val proposerIdType = ""
        val timeAsc = if (sortType == "") "1" else "0"
        val timeDesc = if (sortType == "ut_desc") "1" else "0"
        val filenameDesc = if (sortType == "at_desc") "1" else "0"
        val fileType = if (tabName == "office_doc") 4L else 2L
        val attachType = if (tabName == "office_doc") 4L else 3L
        val tagConfigMap = TAG_MAP[tabName]
        val item = if (isFolder) {
            if (tabName == "scan_file") {
                getAssetDao().scanTabAssetFolderList(uid, tabName, proposerId, proposerIdType, timeAsc, timeDesc, filenameDesc, limit.toLong(), offset.toLong()).executeAsList()
            } else {
                getAssetDao().otherTabFolderList(uid, tabName, tagConfigMap?.getOrNull(0), tagConfigMap?.getOrNull(1), tagConfigMap?.getOrNull(2), proposerId, proposerIdType, timeAsc, timeDesc, filenameDesc, limit.toLong(), offset.toLong()).executeAsList()
            }
        } else {
            if (tabName == "scan_file") {
                getAssetDao().scanTabAssetFileList(uid, tabName, proposerId, proposerIdType, timeAsc, timeDesc, filenameDesc, limit.toLong(), offset.toLong()).executeAsList()
            } else {
                getAssetDao().otherTabFileList(uid, fileType, attachType, tabName, tagConfigMap?.getOrNull(0), tagConfigMap?.getOrNull(1), tagConfigMap?.getOrNull(2), proposerId, proposerIdType, timeAsc, timeDesc, filenameDesc, limit.toLong(), offset.toLong()).executeAsList()
            }
        }
        return item.map { it.toAssetItem() }
    }

    fun getAssetItem(fid: String?, localFid: String?): AssetItem? {
        if (fid.isNullOrEmpty() && localFid.isNullOrEmpty()) return null
        // When both ids are given, the localFid lookup wins, and no fallback to fid is tried if it
        // finds nothing.
        if (!localFid.isNullOrEmpty()) {
            return getAssetDao().assetByLocalFid(localFid).executeAsOneOrNull()?.let { it.toAssetItem() }
        }
        return if (!fid.isNullOrEmpty()) {
            getAssetDao().assetByFid(fid).executeAsOneOrNull()?.let { it.toAssetItem() }
        } else null
    }

    fun getRecentAssets(offset: Int, sortType: String, limit: Int): List<AssetItem> {
        val uid = AccountFacade.instance.uid ?: ""
        // The recent list maps sortType differently: "" sets both timeAsc and proposerId,
        // "ct_desc" sets timeDesc, and "ut_desc" sets proposerIdType.
        val timeAsc = if (sortType == "") "1" else "0"
        val timeDesc = if (sortType == "ct_desc") "1" else "0"
        val proposerId = if (sortType == "") "1" else "0"
        val proposerIdType = if (sortType == "ut_desc") "1" else "0"
        val filenameDesc = if (sortType == "at_desc") "1" else "0"
        return getAssetDao().recentlyFileList(uid, timeAsc, timeDesc, proposerId, proposerIdType, filenameDesc, limit.toLong(), offset.toLong()).executeAsList().map { it.toAssetItem() }
    }

    fun getTaskRecord(localFid: String): AssetIncreaseTaskRecord? {
        val uid = AccountFacade.instance.uid ?: ""
        // A record that is found gets its pictures loaded by the same localFid.
        return getAssetDao().retryUploadAsset(uid, localFid).executeAsOneOrNull()?.toAssetIncreaseTaskRecord()
            ?.also { it.picList = AssetRepository2.getPictureRecords(localFid).toMutableList() }
    }

    fun getFidByLocalFid(fid: String?, localFid: String?): String? {
        if (!fid.isNullOrEmpty()) {
            // Returns the supply_3 column of the row found by fid, which takes priority over
            // localFid.
            return getAssetDao().thumbnailPicIdByFid(fid).executeAsOneOrNull()?.supply_3
        }
        if (!localFid.isNullOrEmpty()) {
            return getAssetDao().thumbnailPicIdByLocalFid(localFid).executeAsOneOrNull()?.supply_3
        }
        return null
    }

    fun clearTables() {
        // Runs clearAll in one transaction, so the asset and picture tables are cleared together.
        getDatabase().transaction(false) { clearAll(this) }
    }

    fun checkAssetExists(uid: String?, fid: String?, localFid: String?): Boolean = try {
        // The arguments arrive in the order uid, localFid, fid, so the row matched by uid (or else
        // by fid) gets localFid as its value. Any exception gives false.
        getDatabase().transactionWithResult(false) { updateAssetIdentity(uid, localFid, fid, this) }
    } catch (e: Exception) { false }

    fun updateFid(localFid: String?, fid: String?) {
        // Only null is rejected; an empty localFid still reaches the query.
        if (localFid == null) return
        getAssetDao().updateTaskIdByLocalFid(fid, localFid)
    }

    fun updateRecord(item: AssetIncreaseTaskRecord, data: AssetItem?) {
        getDatabase().transaction(false) { updateTaskRecord(item, data, this) }
    }

    fun updateRecords(items: List<AssetIncreaseTaskRecord>) {
        getDatabase().transaction(false) { updateUploadStates(items, this) }
    }

    fun removeAsset(fid: String?) {
        if (fid.isNullOrEmpty()) return
        // Resets the pic assets fid of rows that match the given fid.
        getAssetDao().resetPicAssetsFid(fid)
    }

    fun filterExistingFids(fids: List<String>?): List<String> {
        val result = mutableListOf<String>()
        if (fids == null) return result
        try {
            // If the transaction throws, the exception is dropped and whatever list was collected
            // up to that point is returned.
            getDatabase().transaction(false) { removeAssetsByFids(fids, result, this) }
        } catch (e: Exception) {}
        return result
    }

    fun insertTaskRecord(item: AssetIncreaseTaskRecord) {
        val uid = AccountFacade.instance.uid ?: ""
        getDatabase().transaction(false) { saveTaskRecord(item, uid, this) }
    }

    fun insertOrUpdateAsset(item: AssetItem) {
        // Stays "" unless the saved state is kept below. It decides the sub-file recount further
        // on.
        var newState: String? = ""
        val uid = AccountFacade.instance.uid ?: ""
        var localFid: String? = null
        var isWholeUpload = true
        var uploadIds: List<String>? = null
        try {
            val ext = item.businessExt
            if (!ext.isNullOrEmpty()) {
                // businessExt is URL-decoded before it is parsed. A failure here leaves localFid
                // null and isWholeUpload true.
                val json = ServiceLazyHolder.getPrimaryStore().parseToJsonElement(UrlHelper.decodeUrl(ext))
                if (json is JsonObject) {
                    localFid = (json["localFid"] as? JsonPrimitive)?.contentOrNull
                    if ("0" == (json["isWholeUpload"] as? JsonPrimitive)?.contentOrNull) {
                        isWholeUpload = false
                        // Comma separated ids with trailing empty entries dropped.
                        uploadIds = (json["uploadPicIds"] as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotEmpty() }?.split(",")?.let { ids ->
                            val lastValid = ids.indexOfLast { it.isNotEmpty() }
                            // For example, "a,b,," splits into a, b, "", "" and is cut to a, b,
                            // while ",," gives an empty list. Empty entries in the middle, as in
                            // "a,,b", are kept.
                            if (lastValid >= 0) ids.take(lastValid + 1) else emptyList()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The error is logged and the item is still saved, using whatever was parsed before
            // the failure.
            AppLogger.log("insertOrUpdateAsset", e.message ?: "")
        }
        val fid = item.fid
        var savedState: String? = null
        // The stored state is looked up by localFid first, and by fid only when there is no
        // localFid.
        if (!localFid.isNullOrEmpty()) {
            savedState = getAssetDao().uploadStateByLocalFid(localFid).executeAsOneOrNull()?.uploadState
        } else if (!fid.isNullOrEmpty()) {
            savedState = getAssetDao().uploadStateByFid(fid).executeAsOneOrNull()?.uploadState
        }
        // The state is reset to "0" unless the row was saved as "1" or the item's status is 1. In
        // those cases the saved state is kept in newState.
        if (savedState != "1" && item.status != 1) {
            item.uploadState = "0"
        } else {
            newState = savedState
        }
        // A partial upload (isWholeUpload "0") with status other than 1 is marked "1", its listed
        // pictures are dropped, and newState is cleared.
        if (!localFid.isNullOrEmpty() && !isWholeUpload) {
            if (item.status != 1) {
                item.uploadState = "1"
                AssetRepository2.deleteLocalFids(localFid, uploadIds)
                newState = ""
            }
        }
        // With newState "1", the sub-file count is always recounted from local children. Otherwise
        // it is counted only when it is 0.
        if (!localFid.isNullOrEmpty()) {
            if (newState != "1") {
                if (item.subFileCnt == 0) {
                    item.subFileCnt = AssetRepository2.getItemsByLocalParent(localFid).size
                }
            } else {
                item.subFileCnt = AssetRepository2.getItemsByLocalParent(localFid).size
            }
        }
        // The fid is passed as saveAssetItem's localId, and a missing saved state is passed as
        // "0", which stops the end report from firing.
        getDatabase().transaction(false) { saveAssetItem(localFid, item, uid, savedState ?: "0", fid, this) }
    }

    fun insertAssetsBatch(items: List<AssetItem>): Boolean = try {
        // Any Throwable thrown inside the batch transaction is turned into false.
        getDatabase().transaction(false, RemoveAssetsTransaction(items))
        true
    } catch (e: Throwable) { false }

    fun insertItemWithFids(fids: List<String>, item: AssetItem?, flag: Boolean) {
        item ?: return
        getDatabase().transaction(false) { saveItemWithFids(item, flag, fids, this) }
    }

    fun updateDocItems(fid: String?, list: List<AssetDocItem>?) {
        fid ?: return
        // The list is stored JSON-encoded, and a null list stores null.
        getAssetDao().updateBindDocList(list?.let { ServiceLazyHolder.getPrimaryStore().encodeToString(it) }, fid)
    }

    fun updateAssetName(fid: String?, docUrl: String?) {
        if (fid.isNullOrEmpty()) return
        // A null docUrl is stored as an empty string.
        getAssetDao().updateDocUrl(docUrl.orEmpty(), fid)
    }

    fun updateTagState(fid: String?, localFid: String?, uploadState: String?) {
        if (fid.isNullOrEmpty() && localFid.isNullOrEmpty()) return
        // When both ids are given, fid wins and the localFid update is not run. A null uploadState
        // is written as an empty string.
        if (!fid.isNullOrEmpty()) {
            getAssetDao().updateExt(uploadState.orEmpty(), fid)
        } else if (!localFid.isNullOrEmpty()) {
            getAssetDao().updateExtByLocalFid(uploadState.orEmpty(), localFid)
        }
    }

    fun updateExtField(fid: String?, ext: String?) {
        // Writes only when both values are non-empty, so an empty ext never overwrites the stored
        // one.
        if (!fid.isNullOrEmpty() && !ext.isNullOrEmpty()) {
            getAssetDao().updateName(ext, fid)
        }
    }

    fun updateFidField(fid: String?, fid2: String?) {
        if (!fid.isNullOrEmpty() && !fid2.isNullOrEmpty()) {
            // The row is matched by the first argument, and fid2 is the value written.
            getAssetDao().updateNameByLocalFid(fid2, fid)
        }
    }

    fun updateLocalFidField(fid: String?, localFid: String?) {
        if (fid.isNullOrEmpty()) return
        // A null localFid is stored as an empty string.
        getAssetDao().updateRelatedBusiness(localFid.orEmpty(), fid)
    }

    fun updateStatus(fid: String?, status: String?) {
        if (fid.isNullOrEmpty()) return
        // A null status is stored as an empty string.
        getAssetDao().updateTagName(status.orEmpty(), fid)
    }

    fun updateTimeRange(field: String?, start: Long, end: Long) {
        if (field.isNullOrEmpty()) return
        // start and end are written as-is, without checking their order, to rows matched by field.
        getAssetDao().updateViewTime(start, end, field)
    }

    fun updateSizeRange(field: String?, start: Long, end: Long) {
        if (field.isNullOrEmpty()) return
        // Same as updateTimeRange, except that rows are matched by local fid.
        getAssetDao().updateViewTimeByLocalFid(start, end, field)
    }
}
