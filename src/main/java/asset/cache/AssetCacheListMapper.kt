/*
 * Turns the current row of a SQLDelight cursor into a caller-chosen value by reading all 43
 * columns by position and handing them to the rowMapper function given at construction. The mapper
 * keeps no state of its own. The cursor must already sit on a row, and the query behind it must
 * select columns in exactly the order the index reads expect, which is the same order AssetCache
 * declares its properties. Whatever rowMapper returns comes back unchanged, typed as Any.
 */
package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2

/**
 * rowMapper's 43 parameters line up in order and type with AssetCache's constructor, so
 * ::AssetCache can be passed here, but any other function with the same parameter list is accepted
 * too.
 */
class AssetCacheListMapper(
    private val rowMapper: (  _id: Long,
                              user_id: String,
                              parent_id: String,
                              fid: String,
                              name: String,
                              sort_order: Long,
                              preview_url: String?,
                              category: Long,
                              sub_file_cnt: Long,
                              supply_1: String?,
                              supply_2: String?,
                              supply_3: String?,
                              source: String?,
                              tag_name: String?,
                              source_array: String?,
                              local_id: String?,
                              upload_state: String?,
                              is_uploading: String?,
                              ext: String?,
                              related_business: String?,
                              sessionId: String?,
                              update_tag: String?,
                              supply_4: Long?,
                              supply_5: Long?,
                              view_time: Long?,
                              i_view_time: Long?,
                              main_notify_status: Long?,
                              riskType: Long?,
                              status: Long?,
                              exportStatus: Long?,
                              detailUrl: String?,
                              asset_labels: String?,
                              exportAssets: String?,
                              created_time: Long,
                              updated_time: Long,
                              doc_url: String?,
                              page_doc_url: String?,
                              file_type: String?,
                              convert_type: String?,
                              tab_source: String?,
                              picAssetsFid: String?,
                              bindDocList: String?,
                              taskId: String? ) -> Any
) : (Cursor2) -> Any {
    // The annotation only silences an IDE inspection and has no effect on what invoke does at
    // runtime.
    @Suppress("ReplaceGetOrSet")
    override fun invoke(cursor: Cursor2): Any {
        // Indices 0 to 5, 7, 8, 33 and 34 are unwrapped with !!, so a SQL NULL in any of them
        // throws NullPointerException before rowMapper runs. Every other column passes through as
        // null. For example, a row whose preview_url at index 6 is NULL yields a null previewUrl,
        // while a NULL created_time at index 33 aborts the mapping. Reordering these arguments
        // would silently swap values between columns of the same type.
        return rowMapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getString(3)!!,
            cursor.getString(4)!!,
            cursor.getLong(5)!!,
            cursor.getString(6),
            cursor.getLong(7)!!,
            cursor.getLong(8)!!,
            cursor.getString(9),
            cursor.getString(10),
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getString(21),
            cursor.getLong(22),
            cursor.getLong(23),
            cursor.getLong(24),
            cursor.getLong(25),
            cursor.getLong(26),
            cursor.getLong(27),
            cursor.getLong(28),
            cursor.getLong(29),
            cursor.getString(30),
            cursor.getString(31),
            cursor.getString(32),
            cursor.getLong(33)!!,
            cursor.getLong(34)!!,
            cursor.getString(35),
            cursor.getString(36),
            cursor.getString(37),
            cursor.getString(38),
            cursor.getString(39),
            cursor.getString(40),
            cursor.getString(41),
            cursor.getString(42),
        )
    }
}
