/*
 * Converts asset data between upload task records, picture records, the asset and detail cache
 * rows, and the common AssetItem. Folder-level data goes AssetIncreaseTaskRecord ↔ AssetCache ↔
 * AssetItem, and page-level data goes AssetsPictureRecord ↔ AssetDetailCache ↔ AssetItem. List and
 * object fields live in the cache rows as JSON strings, which are encoded and decoded with the
 * serializer from ServiceLazyHolder.getPrimaryStore(). Rows built here start with id 0, and their
 * timestamps are either copied or read from the clock, in milliseconds for some columns and
 * seconds for others.
 */
package com.bririlin.scank.feature.asset.model

import asset.cache.AssetCache
import asset.cache.AssetDetailCache
import app.config2.ServiceLazyHolder
import jsonutil.parseToMap
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import product.ProductNameMapper

// 转换新增任务记录为资产表数据
fun AssetIncreaseTaskRecord.toAssetTable(userId: String): AssetCache {
    // Only the first picture supplies the thumbnail URL (supply1) and detail id (supply3). A null
    // picList leaves both null and gives subFileCount 0.
    val temp = picList?.firstOrNull()
    // Each currentTimeMillis call is separate, so the columns can differ by a few ms. createdTime,
    // updatedTime and iViewTime stay in milliseconds, while viewTime, supply4 and supply5 are
    // divided by 1000; for example, 1700000000123 becomes 1700000000.
    return AssetCache(
        id = 0,
        userId = userId,
        parentId = parentId ?: "",
        fileId = getFileId() ?: "",
        fileName = fileName ?: "",
        sortOrder = 0,
        previewUrl = null,
        category = 2.toLong(),
        subFileCount = picList?.size?.toLong() ?: 0,
        supply1 = temp?.resultUrl,
        supply2 = "",
        supply3 = temp?.detailId,
        source = getProduct(),
        tagName = convertTagsJson(),
        sourceArray = null,
        localId = getLocalFid(),
        uploadState = uploadState,
        isUploading = if (isUploading) "1" else "0",
        ext = ext,
        relatedBusiness = null,
        sessionId = sessionId,
        updateTag = null,
        createdTime = System.currentTimeMillis(),
        updatedTime = System.currentTimeMillis(),
        viewTime = System.currentTimeMillis() / 1000,
        iViewTime = System.currentTimeMillis(),
        mainNotifyStatus = 1,
        riskType = null,
        status = null,
        exportStatus = null,
        detailUrl = null,
        assetLabels = null,
        exportAssets = null,
        supply4 = System.currentTimeMillis() / 1000,
        supply5 = System.currentTimeMillis() / 1000,
        docUrl = null,
        pageDocUrl = null,
        fileType = null,
        convertType = null,
        tabSource = ProductNameMapper.mapName(getProduct()),
        picAssetsFid = assetsFid,
        bindDocList = null,
        taskId = null
    )
}

// 资产表数据转换为新增任务记录
fun AssetCache.toAssetIncreaseTaskRecord(): AssetIncreaseTaskRecord {
    // A row with a null source gets the task type "assets_scan".
    val record = AssetIncreaseTaskRecord(source ?: "assets_scan")
    // A record rebuilt from a stored row is marked as uploading and, further down, as a re-upload
    // task.
    record.isUploading = true
    record.parentId = parentId
    // An empty fileId, which toAssetTable stores when getFileId() is null, is not copied, so the
    // record keeps its own default.
    if (fileId.isNotEmpty()) {
        record.setFileId(fileId)
    }
    record.fileName = fileName
    // The local id goes to the record and also into its business ext JSON under the key
    // "localFid".
    if (localId != null) {
        record.setLocalFid(localId)
        record.addBusinessExtJson(
            mutableMapOf(
                "localFid" to localId
            )
        )
    }
    // A null upload state falls back to "2".
    record.uploadState = uploadState ?: "2"
    if (record.uploadState == "3") {
        record.uploadState = "3"
    }
    record.addExtJson(ext)
    record.isReUploadTask = true
    // isSupplyPic is true only for state "1", so a row with a null state (which becomes "2") gives
    // false.
    record.isSupplyPic = "1" == record.uploadState
    if (sessionId != null) {
        record.sessionId = sessionId
    }
    // tagName holds a JSON array of strings and is decoded with a non-null list serializer. Null
    // or empty values are skipped, and malformed JSON makes decodeFromString throw.
    if (!tagName.isNullOrEmpty()) {
        record.convertListToTags(ServiceLazyHolder.getPrimaryStore().decodeFromString(ListSerializer(String.serializer()), tagName))
    }
    record.assetsFid = picAssetsFid
    return record
}

// 转换各表各自的数据结构为通用数据结构
fun AssetCache.toAssetItem(): AssetItem {
    // 未命名的参数按位置显式传入 null
    val assetItem = AssetItem(
        null,
        category = this.category.toInt(),
        null,
        commonIndex = this.assetLabels?.takeIf { it.isNotEmpty() }?.let {
            // An empty string is mapped to null instead of being decoded. The nullable serializer
            // also turns a stored JSON null into null.
            ServiceLazyHolder.getPrimaryStore().decodeFromString(ListSerializer(String.serializer()).nullable, it)
        },
        createdTime = this.supply4,
        detailUrl = this.detailUrl,
        exportAssets = this.exportAssets?.takeIf { it.isNotEmpty() }?.let {
            // An empty exportAssets column gives null. Otherwise the column is decoded as a single
            // ExportAssets object.
            ServiceLazyHolder.getPrimaryStore().decodeFromString(ExportAssets.serializer().nullable, it)
        },
        exportStatus = this.exportStatus?.toInt(),
        ext = this.ext,
        fid = this.fileId,
        fileName = this.fileName,
        fileSize = this.supply2?.toLongOrNull(),
        fileType = this.fileType,
        lastSubDoc = this.docUrl?.takeIf { it.isNotEmpty() }?.let {
            // The single stored docUrl string is wrapped as a one-element list inside
            // AssetDocItem.
            AssetDocItem( docUrl = listOf(it) )
        },
        docList = this.bindDocList?.let { json ->
            ServiceLazyHolder.getPrimaryStore().decodeFromString(ListSerializer(AssetDocItem.serializer()), json)
        },
        lcreatedTime = this.createdTime,
        lupdatedTime = this.updatedTime,
        lviewTime = this.iViewTime ?: 0,
        order = null,
        originPic = null,
        parentId = this.parentId,
        null,
        previewUrl = this.previewUrl,
        relatedBusiness = this.relatedBusiness,
        riskType = this.riskType?.toInt(),
        source = this.source,
        sources = this.sourceArray?.takeIf { it.isNotEmpty() }?.let {
            ServiceLazyHolder.getPrimaryStore().decodeFromString(ListSerializer(String.serializer()).nullable, it)
        },
        status = this.status?.toInt(),
        subFileCnt = this.subFileCount.toInt(),
        null,
        tags  = this.tagName?.takeIf { it.isNotEmpty() }?.let {
            // Tags use the nullable list serializer here, unlike toAssetIncreaseTaskRecord, so a
            // stored JSON null gives null tags instead of an error.
            ListSerializer(String.serializer()).nullable.let { seria ->
                ServiceLazyHolder.getPrimaryStore().decodeFromString(seria, it)
            }
        },
        taskId = this.taskId,
        null,
        thumbnailUrl = this.supply1,
        updatedTime = this.supply5,
        null,
        null,
        viewTime = this.viewTime ?: 0,
        docUrl = this.pageDocUrl?.takeIf { it.isNotEmpty() }?.let {
            ServiceLazyHolder.getPrimaryStore().decodeFromString(ListSerializer(String.serializer()).nullable, it)
        },
        tabSource = this.tabSource,
        convertType = this.convertType,
        picAssetsFid = this.picAssetsFid,
    )
    // These fields are not in the constructor call, so they are set afterwards. A null
    // mainNotifyStatus becomes 0 and a null uploadState becomes "0".
    assetItem.localFid = this.localId
    assetItem.thumbnailPicId = this.supply3
    assetItem.mainNotifyStatus = this.mainNotifyStatus?.toInt() ?: 0
    assetItem.setUpdateTag(this.updateTag)
    assetItem.uploadState = this.uploadState ?: "0"
    return assetItem
}

/**
 * Null list fields are stored as "" rather than JSON null. toAssetItem skips empty strings, so a
 * null tags list comes back as null, while ["a"] is stored as ["a"] and read back unchanged.
 * isUploading is fixed at "0", sessionId at "" and mainNotifyStatus at null; toAssetItem later
 * reads that null as 0.
 */
fun AssetItem.toAssetTable(userId: String): AssetCache {
    return AssetCache(
        id = 0,
        userId = userId,
        parentId = parentId ?: "",
        fileId = fid ?: "",
        fileName = fileName ?: "",
        sortOrder = this.order?.toLong() ?: 0,
        previewUrl = this.previewUrl,
        category = this.category?.toLong() ?: 0,
        subFileCount = this.subFileCnt?.toLong() ?: 0,
        supply1 = this.thumbnailUrl,
        supply2 = this.fileSize?.toString() ?: "",
        supply3 = this.thumbnailPicId,
        source = this.source,
        tagName = this.tags?.let {
            // tags is encoded with a non-null list serializer, which works because let only runs
            // on a non-null list.
            ServiceLazyHolder.getPrimaryStore().encodeToString(ListSerializer(String.serializer()), it)
        } ?: "",
        sourceArray = this.sources?.let {
            ServiceLazyHolder.getPrimaryStore().encodeToString(ListSerializer(String.serializer()), it)
        } ?: "",
        localId = this.localFid,
        uploadState = this.uploadState,
        isUploading = "0",
        ext = this.ext,
        relatedBusiness = this.relatedBusiness,
        sessionId = "",
        updateTag = this.getUpdateTag(),
        createdTime = this.lcreatedTime ?: 0,
        updatedTime = this.lupdatedTime ?: 0,
        viewTime = this.viewTime,
        iViewTime = this.lviewTime,
        mainNotifyStatus = null,
        riskType = this.riskType?.toLong() ?: 0,
        status = this.status?.toLong() ?: 0,
        exportStatus = this.exportStatus?.toLong() ?: 0,
        detailUrl = this.detailUrl,
        assetLabels = this.commonIndex?.let { data ->
            ServiceLazyHolder.getPrimaryStore().encodeToString(ListSerializer(String.serializer()), data)
        } ?: "",
        exportAssets = this.exportAssets?.let {
            // exportAssets is encoded as a single object, matching the single-object decode in
            // toAssetItem.
            ServiceLazyHolder.getPrimaryStore().encodeToString(ExportAssets.serializer(), it)
        } ?: "",
        supply4 = this.createdTime ?: 0,
        supply5 = this.updatedTime ?: 0,
        docUrl = null,
        pageDocUrl = this.docUrl?.let {
            // Unlike the other list columns, pageDocUrl stays null when docUrl is null. The docUrl
            // column itself is always written as null here.
            ServiceLazyHolder.getPrimaryStore().encodeToString(ListSerializer(String.serializer()), it)
        },
        fileType = this.fileType,
        convertType = this.convertType,
        tabSource = this.tabSource,
        picAssetsFid = this.picAssetsFid,
        bindDocList = this.docList?.let {
            // A null docList stays a null column, which toAssetItem maps back to a null docList.
            ServiceLazyHolder.getPrimaryStore().encodeToString(ListSerializer(AssetDocItem.serializer()), it)
        },
        taskId = this.taskId

    )
}

// 详情表转换为通用数据结构
fun AssetDetailCache.toAssetItem(): AssetItem {
    // The item's ext comes from the supply1 column, not the ext column, and originUrl is wrapped
    // in an OriginPic.
    val assetItem = AssetItem(
        parentId = parentId,
        fid = fid,
        fileName = name,
        order = sortOrder.toInt(),
        originPic = originUrl?.let { OriginPic(it) },
        previewUrl = previewUrl,
        detailUrl = detailUrl,
        ext = supply1,
        createdTime = createdTime,
        updatedTime = updatedTime
    )
    // The local parent, file paths and local id are not constructor parameters, so they are
    // assigned after construction. resultPath becomes detailPath.
    assetItem.localParentId = localParentId
    assetItem.originPath = originPath
    assetItem.detailPath = resultPath
    assetItem.localFid = localId
    assetItem.uploadState = uploadState ?: "0"
    return assetItem
}

/**
 * A null parentId becomes "0" here, not "" as in the AssetCache mappers. The localParentId
 * argument overrides the item's own value only when it is non-null. ext is written to both ext and
 * supply1 so that toAssetItem, which reads supply1, gets it back. Local paths are null and both
 * copy flags are "0".
 */
fun AssetItem.toAssetDetailTable(localParentId: String?): AssetDetailCache {
    return AssetDetailCache(
        id = 0,
        parentId = parentId ?: "0",
        fid = fid ?: "",
        name = fileName ?: "",
        sortOrder = order?.toLong() ?: 0,
        originUrl = getOriginPic().detailUrl ?: "",
        previewUrl = previewUrl,
        detailUrl = detailUrl,
        ext = this.ext,
        supply2 = null,
        supply3 = null,
        localId = localFid,
        localParentId = localParentId ?: this.localParentId,
        uploadState = uploadState,
        isUploading = "0",
        originPath = null,
        resultPath = null,
        originCopy = "0",
        resultCopy = "0",
        createdTime = createdTime ?: 0,
        updatedTime = updatedTime ?: 0,
        supply1 = this.ext
    )
}

// 图片记录转换为详情表数据
fun AssetsPictureRecord.toAssetDetailTable(parentId: String, localParentId: String): AssetDetailCache {
    // resultUrl fills both previewUrl and detailUrl, and the record's id becomes localId.
    // Timestamps are in seconds, and the copy booleans are stored as "1" or "0".
    return AssetDetailCache(
        id = 0,
        parentId = parentId,
        fid = this.fid ?: "",
        name = this.name ?: "",
        sortOrder = this.order.toLong(),
        originUrl = this.originUrl,
        previewUrl = this.resultUrl,
        detailUrl = this.resultUrl,
        ext = this.ext,
        supply2 = null,
        supply3 = null,
        localParentId = localParentId,
        localId = this.id,
        uploadState = this.uploadState,
        isUploading = "0",
        originPath = this.originPath,
        resultPath = this.resultPath,
        originCopy = if (this.isOriginPathCopy) "1" else "0",
        resultCopy = if (this.isResultPathCopy) "1" else "0",
        createdTime = System.currentTimeMillis() / 1000,
        updatedTime = System.currentTimeMillis() / 1000,
        supply1 = this.ext
    )
}

// 详情表数据转换为图片记录
fun AssetDetailCache.toAssetsPictureRecord(): AssetsPictureRecord {
    // localId and fid are copied only when non-null or non-empty; otherwise the fresh record keeps
    // its defaults.
    val record = AssetsPictureRecord()
    if (localId != null) {
        record.id = localId
    }
    record.localParentId = localParentId
    if (fid.isNotEmpty()) {
        record.fid = fid
    }
    record.originUrl = originUrl
    record.originPath = originPath
    // The result URL is read back from detailUrl, which toAssetDetailTable filled from resultUrl.
    record.resultUrl = detailUrl
    record.resultPath = resultPath
    record.isOriginPathCopy = "1" == originCopy
    record.isResultPathCopy = "1" == resultCopy
    // A null upload state becomes "0".
    if (uploadState != null) {
        record.uploadState = uploadState
    } else {
        record.uploadState = "0"
    }
    record.order = sortOrder.toInt()
    // supply1 holds the ext JSON, which parseToMap turns into a map and addExtJson merges into the
    // record. A null or empty value is skipped.
    if (!supply1.isNullOrEmpty()) {
        record.addExtJson(parseToMap(supply1))
    }
    return record
}
