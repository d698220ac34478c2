package asset.cache

/**
 * One cached asset row; the property order matches the column order that the row mappers read,
 * from index 0 for _id to index 42 for taskId. The non-null properties are id, userId,
 * parentId, fileId, fileName, sortOrder, category, subFileCount, createdTime and updatedTime, which are
 * the columns the mappers read with !!. Every other property may be null.
 */
data class AssetCache(
    val id: Long,
    val userId: String,
    val parentId: String,
    val fileId: String,
    val fileName: String,
    val sortOrder: Long,
    val previewUrl: String?,
    val category: Long,
    val subFileCount: Long,
    val supply1: String?,
    val supply2: String?,
    val supply3: String?,
    val source: String?,
    val tagName: String?,
    val sourceArray: String?,
    val localId: String?,
    val uploadState: String?,
    val isUploading: String?,
    val ext: String?,
    val relatedBusiness: String?,
    val sessionId: String?,
    val updateTag: String?,
    val supply4: Long?,
    val supply5: Long?,
    val viewTime: Long?,
    val iViewTime: Long?,
    val mainNotifyStatus: Long?,
    val riskType: Long?,
    val status: Long?,
    val exportStatus: Long?,
    val detailUrl: String?,
    val assetLabels: String?,
    val exportAssets: String?,
    val createdTime: Long,
    val updatedTime: Long,
    val docUrl: String?,
    val pageDocUrl: String?,
    val fileType: String?,
    val convertType: String?,
    val tabSource: String?,
    val picAssetsFid: String?,
    val bindDocList: String?,
    val taskId: String?,
) {
    // Printed with the table's column names.
    override fun toString(): String =
        "Asset_cache(_id=$id, user_id=$userId, parent_id=$parentId, fid=$fileId, name=$fileName" +
            ", sort_order=$sortOrder, preview_url=$previewUrl, category=$category, sub_file_cnt=$subFileCount" +
            ", supply_1=$supply1, supply_2=$supply2, supply_3=$supply3, source=$source, tag_name=$tagName" +
            ", source_array=$sourceArray, local_id=$localId, upload_state=$uploadState, is_uploading=$isUploading" +
            ", ext=$ext, related_business=$relatedBusiness, sessionId=$sessionId, update_tag=$updateTag" +
            ", supply_4=$supply4, supply_5=$supply5, view_time=$viewTime, i_view_time=$iViewTime" +
            ", main_notify_status=$mainNotifyStatus, riskType=$riskType, status=$status, exportStatus=$exportStatus" +
            ", detailUrl=$detailUrl, asset_labels=$assetLabels, exportAssets=$exportAssets" +
            ", created_time=$createdTime, updated_time=$updatedTime, doc_url=$docUrl, page_doc_url=$pageDocUrl" +
            ", file_type=$fileType, convert_type=$convertType, tab_source=$tabSource, picAssetsFid=$picAssetsFid" +
            ", bindDocList=$bindDocList, taskId=$taskId)"
}
