/*
 * Holds one row of asset detail data as an immutable value. The id, parent id, fid, name, sort
 * order and the two timestamps are required. The URLs, the three supply slots, the local ids, the
 * upload state fields, the paths, the copies and ext may be null.
 */
package asset.cache

data class AssetDetailCache(
    val id: Long,
    val parentId: String,
    val fid: String,
    val name: String,
    val sortOrder: Long,
    val originUrl: String?,
    val previewUrl: String?,
    val detailUrl: String?,
    val supply1: String?,
    val supply2: String?,
    val supply3: String?,
    val localId: String?,
    val localParentId: String?,
    val uploadState: String?,
    val isUploading: String?,
    val originPath: String?,
    val resultPath: String?,
    val originCopy: String?,
    val resultCopy: String?,
    val createdTime: Long,
    val updatedTime: Long,
    val ext: String?
) {
    /**
     * Prints snake_case labels such as parent_id and supply_1 instead of the property names, so
     * log output reads like a table row; data-class equality and copy are not affected.
     */
    override fun toString(): String =
        "Asset_detail_cache(_id=${id}, parent_id=$parentId, fid=$fid, name=$name, sort_order=$sortOrder" +
            ", origin_url=$originUrl, preview_url=$previewUrl, detail_url=$detailUrl, supply_1=$supply1, supply_2=" +
            "$supply2, supply_3=$supply3, local_id=$localId, local_parent_id=$localParentId, upload_state=$uploadState" +
            ", is_uploading=$isUploading, origin_path=$originPath, result_path=$resultPath, origin_copy=$originCopy" +
            ", result_copy=$resultCopy, created_time=$createdTime, updated_time=$updatedTime, ext=$ext)"
}
