package asset.cache

/**
 * One row of asset_detail_cache. The non-null fields _id, parent_id, fid, name, sort_order,
 * created_time and updated_time match the columns AssetRowMapper reads with a non-null assertion.
 * The rest may be null.
 */
data class AssetDetailCache(
    val `_id`: Long,
    val parent_id: String,
    val fid: String,
    val name: String,
    val sort_order: Long,
    val origin_url: String?,
    val preview_url: String?,
    val detail_url: String?,
    val supply_1: String?,
    val supply_2: String?,
    val supply_3: String?,
    val local_id: String?,
    val local_parent_id: String?,
    val upload_state: String?,
    val is_uploading: String?,
    val origin_path: String?,
    val result_path: String?,
    val origin_copy: String?,
    val result_copy: String?,
    val created_time: Long,
    val updated_time: Long,
    val ext: String?
) {
    /**
     * Prints the label Asset_detail_cache rather than the class name, and lists every field in
     * declaration order.
     */
    override fun toString(): String =
        "Asset_detail_cache(_id=${_id}, parent_id=$parent_id, fid=$fid, name=$name, sort_order=$sort_order" +
            ", origin_url=$origin_url, preview_url=$preview_url, detail_url=$detail_url, supply_1=$supply_1, supply_2=" +
            "$supply_2, supply_3=$supply_3, local_id=$local_id, local_parent_id=$local_parent_id, upload_state=$upload_state" +
            ", is_uploading=$is_uploading, origin_path=$origin_path, result_path=$result_path, origin_copy=$origin_copy" +
            ", result_copy=$result_copy, created_time=$created_time, updated_time=$updated_time, ext=$ext)"
}
