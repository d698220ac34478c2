/*
 * Builds one result from the cursor's current row: each of the 43 columns is read by index and
 * passed, in order, to the rowMapper supplied when the mapper was created. Nothing is kept between
 * calls, so one instance can map many rows while the caller advances the cursor. The SELECT must
 * list its columns in the positions used below, which match AssetCache's property order. The
 * returned value is whatever rowMapper produces, typed as Any.
 */
package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2

/**
 * Because the parameter types and order match AssetCache's constructor, ::AssetCache fits as
 * rowMapper, though any function of this exact shape is accepted.
 */
class AssetCacheRowMapper(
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
    // This annotation affects only IDE inspection, not runtime behavior.
    @Suppress("ReplaceGetOrSet")
    override fun invoke(cursor: Cursor2): Any {
        // Positions 0, 1, 2, 3, 4, 5, 7, 8, 33 and 34 must hold values: !! throws
        // NullPointerException if the cursor returns null at any of them. The remaining columns
        // pass null straight through, so a NULL supply_4 at index 22 becomes a null Long argument.
        // Each index must match its parameter's place, because shifting one by a single position
        // would hand rowMapper a neighboring column's value.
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
