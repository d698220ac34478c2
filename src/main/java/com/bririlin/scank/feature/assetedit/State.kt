/*
 * Builds the first AssetEditState from a loosely typed parameter map. Scalars are read through
 * toString and toIntOrNull, with fallbacks, and lists are cast without checks. A local fid missing
 * from the params is looked up in the repository. The ext string is parsed for the wipe-write
 * flag, and the deleted and editable flags are derived from the item's source, sources, subfile
 * count and tab source.
 */
package com.bririlin.scank.feature.assetedit

import jsonutil.parseToMap
import app.logging2.AppLogger
import app.network2.UrlHelper
import app.provider.AssetRepository
import com.bririlin.scank.feature.asset.model.AssetItem

internal const val KEY_USE_WIPE = "use_wipe_write"

fun getInitAssetEditState(params: Map<String, Any>): AssetEditState {
    val initTabSources = params["ext"] as? String
    val originFileName = params["fileName"]?.toString()
    // The extension is cut only when the last dot comes after the first character, so "scan.jpg"
    // becomes "scan". ".hidden" (index 0) and names with no dot (-1) are kept whole.
    val index = originFileName?.lastIndexOf('.') ?: -1
    val fileName = if (index > 0) {
        originFileName?.substring(0, index)
    } else originFileName
    // The parent id becomes the item's fid, and the grandparent id becomes the item's parentId.
    val fid = params["parentId"]?.toString()
    val gfid = params["grandParentId"]?.toString()
    val totalImgUrlCount = params["sub_file_cnt"]?.toString()?.toIntOrNull() ?: 0
    val tagList = params["tagList"] as? List<String>
    val sources = params["sources"] as? List<String>
    val commonIndex = params["commonIndex"] as? List<String>
    val riskType = params["riskType"]?.toString()?.toIntOrNull()
    val assetItem = AssetItem(
        commonIndex = commonIndex,
        ext = initTabSources,
        fid = fid,
        fileName = fileName,
        parentId = gfid,
        subFileCnt = totalImgUrlCount,
        tags = tagList,
        sources = sources,
        riskType = riskType,
        tabSource = params["tabSource"]?.toString()?:"scan_file",
    )
    assetItem.localFid = params["localParentFid"]?.toString()
    assetItem.uploadState = params["uploadState"]?.toString()
    assetItem.source = params["source"]?.toString()
    // The lookup runs only when a fid is known and no local fid was passed. Any throwable is
    // swallowed, which leaves localFid as given.
    try {
        if(!assetItem.fid.isNullOrEmpty() && assetItem.localFid.isNullOrEmpty()){
            val tmpAssetItem = AssetRepository.getAssetItem(assetItem.fid,null)
            assetItem.localFid = tmpAssetItem?.localFid
        }
    }catch (e: Throwable){
        e.message
    }

    // The ext is URL-encoded before parsing. The flag is true only when the key's value is exactly
    // "1". A parse exception is logged and gives false.
    val useWipeWrite = if (initTabSources != null) {
        try {
            val encodeUrl = UrlHelper.encodeUrl(initTabSources)
            val extMap = parseToMap(encodeUrl)
            extMap[KEY_USE_WIPE] == "1"
        }catch (e :Exception){
            AppLogger.warn("TAG", e.message.orEmpty())
            false
        }
    } else false
    // 是否已删除
    val isDeleted = if(assetItem.source == "assets_identify") ((assetItem.sources?.size ?:0) <2) && ((assetItem.subFileCnt?:0) <=3) else false
    // Wipe write and topic-regroup recovery both need the ext flag and the "examination_paper"
    // tab. Card-holder items are never editable.
    return AssetEditState(
        fileName = fileName,
        assetInfo = assetItem,
        entry = params["entry"]?.toString(),
        folderType = params["folderType"]?.toString()?.toIntOrNull() ?:0,
        subFileCnt = assetItem.subFileCnt?:0,
        canEdit = !isDeleted && assetItem.tabSource != "card_holder",
        isDeleted = isDeleted,
        tabIndex = params["tabIndex"]?.toString()?.toIntOrNull() ?: 0,
        useWipeWrite = useWipeWrite && assetItem.tabSource == "examination_paper",
        fromTopicRegroupRecovery = useWipeWrite && assetItem.tabSource =="examination_paper"
    )
}
