/*
 * Reads and changes rows of the asset_cache SQLite table through a SqlDriver. Public write methods
 * run an INSERT, UPDATE or DELETE at once and then call notifyQueries for "asset_cache". Public
 * read methods return a Query object whose private inner class holds the arguments, builds the
 * SELECT, binds the arguments by position and maps each cursor row with the lambda the public
 * method supplies. Each inner Query registers its listeners on the "asset_cache" table key, so any
 * write here makes the observers of those Queries run again. Where a key argument may be null, the
 * SQL text is built per call with IS instead of =, and the driver is given a null statement
 * identifier. The list queries share one shape: WHERE filters, then an ORDER BY in which five
 * string flags, each compared to '1', pick the sort key, then LIMIT and OFFSET paging.
 */
package asset.cache

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.db.SqlCursor as Cursor
import app.cash.sqldelight.db.SqlDriver as Driver
import app.cash.sqldelight.db.QueryResult as DriverResult

/**
 * Extends TransacterImpl, which supplies the driver property used by every method and the
 * notifyQueries call. Its transaction { } block lets a caller group several of these writes so
 * they commit together. Inside a transaction, the table notifications are held until the commit.
 */
public class AssetQueries public constructor(
  driver: Driver,
) : app.cash.sqldelight.TransacterImpl(driver) {
  /**
   * Returns a Query over the upload_state column of the row whose fid matches. The SQL ends in
   * LIMIT 1, so it yields at most one row. The mapper wraps column 0, which may be null, in
   * QueryUploadStateByFid. Nothing runs until the caller executes the Query; executeAsOneOrNull,
   * for example, yields null when no row has that fid.
   */
  public fun uploadStateByFid(fid: String): app.cash.sqldelight.Query<QueryUploadStateByFid> =
      UploadStateByFidQuery(fid) { cursor ->
    QueryUploadStateByFid(
      cursor.getString(0)
    )
  }

  /**
   * Overwrites upload_state, is_uploading, supply_2 and fid on every row whose local_id matches. A
   * null among the first three arguments is written as SQL NULL. The fid argument replaces the
   * row's key, so later fid-based lookups must use the new value. Several rows change when several
   * share the local_id; when none matches, nothing changes and no error is raised.
   */
  public fun updateUploadStateByLocalFid(
    upload_state: String?,
    is_uploading: String?,
    supply_2: String?,
    fid: String,
    local_id: String?,
  ) {
    // A null local_id only matches with IS, not with =.
    driver.execute(null, """
        |UPDATE asset_cache
        |SET upload_state=?,is_uploading = ?,supply_2 = ?,fid = ?
        |WHERE local_id ${if (local_id == null) "IS" else "="} ?
        """.trimMargin(), 5) {
          // Placeholders are bound in the order they appear in the SQL, starting at index 0. The
          // count 5 passed above must equal the number of ? marks and the number of bind calls.
          var parameterIndex = 0
          bindString(parameterIndex++, upload_state)
          bindString(parameterIndex++, is_uploading)
          bindString(parameterIndex++, supply_2)
          bindString(parameterIndex++, fid)
          // local_id is bound even when it is null. With the IS form chosen above, binding NULL
          // makes the WHERE clause select rows whose local_id is NULL.
          bindString(parameterIndex++, local_id)
        }
    // The number here is only the key for notifyQueries. The statement itself ran with a null
    // identifier, because its SQL text switches between IS and =. Listeners on "asset_cache" are
    // told the table changed, so the Queries they observe run again.
    notifyQueries(708893349) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Same lookup as uploadStateByFid, but keyed by local_id. A null local_id does not return an
   * empty result. It selects a row whose local_id is NULL, and when several exist SQLite picks one
   * without any ordering.
   */
  public fun uploadStateByLocalFid(local_id: String?): app.cash.sqldelight.Query<QueryUploadStateByLocalFid>
      = UploadStateByLocalFidQuery(local_id) { cursor ->
    QueryUploadStateByLocalFid(
      cursor.getString(0)
    )
  }

  /**
   * Reads only the supply_3 column of the row with this fid, LIMIT 1, and wraps it in
   * ThumbnailPicIdByFid. In this class, supply_3 is written by updateSupply3, insertAsset,
   * updateAsset and updateAssetByLocalFid.
   */
  public fun thumbnailPicIdByFid(fid: String):
      app.cash.sqldelight.Query<ThumbnailPicIdByFid> = ThumbnailPicIdByFidQuery(fid) { cursor ->
    ThumbnailPicIdByFid(
      cursor.getString(0)
    )
  }

  /**
   * Local-id form of thumbnailPicIdByFid. The inner query switches to IS when local_id is null, so
   * a null argument matches rows with a NULL local_id instead of matching nothing.
   */
  public fun thumbnailPicIdByLocalFid(local_id: String?):
      app.cash.sqldelight.Query<ThumbnailPicIdByLocalFid> = ThumbnailPicIdByLocalFidQuery(local_id) {
      cursor ->
    ThumbnailPicIdByLocalFid(
      cursor.getString(0)
    )
  }

  /**
   * Resets is_uploading from 1 to 0 on every row, for every user, and takes no parameters. Rows
   * left at 1 by markUploading can then be returned again by allRetryUploadAssets, which only
   * selects rows with is_uploading = 0.
   */
  public fun clearUploading() {
    // The SQL text is fixed, so a stable identifier lets the driver reuse one prepared statement.
    // The parameter count is 0 and no binder lambda is passed.
    driver.execute(-1666278634, """
        |UPDATE asset_cache
        |SET is_uploading=0
        |WHERE is_uploading = 1
        """.trimMargin(), 0)
    // The notification is sent even when no row had is_uploading = 1, so listeners re-run after
    // every call.
    notifyQueries(-1666278634) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Sets is_uploading to the literal 1 and replaces upload_state on each row whose local_id
   * matches; a null local_id matches rows whose local_id is NULL. It is the counterpart of
   * clearUploading and of the is_uploading = 0 filter in allRetryUploadAssets.
   */
  public fun markUploading(upload_state: String?, local_id: String?) {
    driver.execute(null, """
        |UPDATE asset_cache
        |SET is_uploading = 1,upload_state = ?
        |WHERE local_id ${if (local_id == null) "IS" else "="} ?
        """.trimMargin(), 2) {
          // upload_state is bound first and local_id second, matching the SET-then-WHERE order of
          // the two placeholders. Swapping the two binds would write the local id into
          // upload_state and filter on the state.
          var parameterIndex = 0
          bindString(parameterIndex++, upload_state)
          bindString(parameterIndex++, local_id)
        }
    // As in every write method here, one notification covers the single table the statement
    // touches.
    notifyQueries(484450408) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Replaces ext on the rows matched by local_id; a null ext clears it. updateExt does the same
   * work keyed by fid.
   */
  public fun updateExtByLocalFid(ext: String?, local_id: String?) {
    driver.execute(null, """
        |UPDATE asset_cache
        |SET ext = ?
        |WHERE local_id ${if (local_id == null) "IS" else "="} ?
        """.trimMargin(), 2) {
          var parameterIndex = 0
          bindString(parameterIndex++, ext)
          bindString(parameterIndex++, local_id)
        }
    notifyQueries(2000368484) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Pages through one user's rows whose category is not 1, under any parent. The five value
   * arguments are sort switches, in this order: created ascending, created descending, updated
   * ascending, updated descending, and a view-time key descending. Here created means
   * IFNULL(supply_4, created_time) and updated means IFNULL(supply_5, updated_time). A switch is
   * on only when it equals the string '1'. For example, arguments ("u1", "0", "1", "0", "0", "0",
   * 20, 0) return the first 20 rows, highest created value first.
   */
  public fun recentlyFileList(
    user_id: String,
    value_: String,
    value__: String,
    value___: String,
    value____: String,
    value_____: String,
    limit: Long,
    offset: Long,
  ): app.cash.sqldelight.Query<AssetCache> = RecentlyFileList(user_id, value_, value__, value___,
      value____, value_____, limit, offset) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Pages the children of parent_id that have category 1, for one user, with the same five sort
   * switches as recentlyFileList placed after parent_id. Each AssetCache is built from columns 0
   * to 42 in SELECT order. The `!!` on _id, user_id, parent_id, fid, name, sort_order, category,
   * sub_file_cnt, created_time and updated_time means a NULL stored in any of those columns throws
   * NullPointerException while the row is mapped.
   */
  public fun folderListByParentId(
    user_id: String,
    parent_id: String,
    value_: String,
    value__: String,
    value___: String,
    value____: String,
    value_____: String,
    limit: Long,
    offset: Long,
  ): app.cash.sqldelight.Query<AssetCache> = FolderListByParentId(user_id, parent_id, value_,
      value__, value___, value____, value_____, limit, offset) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Pages one user's rows that have parent_id "0" and category 2 or 3, and that either carry this
   * tab_source or have a source outside the fixed exclusion list in the SQL. A null tab_source
   * turns the first test into tab_source IS NULL. A row whose source is NULL fails the NOT IN
   * test, because that comparison yields NULL, so such a row is returned only through the
   * tab_source test.
   */
  public fun scanTabAssetFileList(
    user_id: String,
    tab_source: String?,
    value_: String,
    value__: String,
    value___: String,
    value____: String,
    value_____: String,
    limit: Long,
    offset: Long,
  ): app.cash.sqldelight.Query<AssetCache> = ScanTabAssetFileList(user_id, tab_source, value_,
      value__, value___, value____, value_____, limit, offset) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Folder form of scanTabAssetFileList. It uses the same parent_id "0", tab_source and exclusion
   * tests but keeps only category 1. The row mapper is identical to the one in the other list
   * methods, so a change to the SELECT column list has to be matched in every mapper here,
   * position for position.
   */
  public fun scanTabAssetFolderList(
    user_id: String,
    tab_source: String?,
    value_: String,
    value__: String,
    value___: String,
    value____: String,
    value_____: String,
    limit: Long,
    offset: Long,
  ): app.cash.sqldelight.Query<AssetCache> = ScanTabAssetFolderList(user_id, tab_source, value_,
      value__, value___, value____, value_____, limit, offset) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Like scanTabAssetFileList without the parent_id "0" test, so category 2 and 3 rows under any
   * parent are returned, still filtered by the tab_source-or-exclusion test and paged by limit and
   * offset.
   */
  public fun scanTabOnlyFileList(
    user_id: String,
    tab_source: String?,
    value_: String,
    value__: String,
    value___: String,
    value____: String,
    value_____: String,
    limit: Long,
    offset: Long,
  ): app.cash.sqldelight.Query<AssetCache> = ScanTabOnlyFileList(user_id, tab_source, value_,
      value__, value___, value____, value_____, limit, offset) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Pages the direct children of parent_id whose category is not 1. Together with
   * folderListByParentId, it splits each parent's rows into category 1 and all other categories.
   * Paging example: limit 20 with offset 40 skips the first 40 sorted rows and returns up to the
   * next 20.
   */
  public fun fileListByParentId(
    user_id: String,
    parent_id: String,
    value_: String,
    value__: String,
    value___: String,
    value____: String,
    value_____: String,
    limit: Long,
    offset: Long,
  ): app.cash.sqldelight.Query<AssetCache> = FileListByParentId(user_id, parent_id, value_,
      value__, value___, value____, value_____, limit, offset) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Pages one user's category 1 rows with parent_id "0" that match tab_source or whose source
   * equals source, source_13 or source_14. A null among the three source values adds no match,
   * because comparing with NULL inside IN never holds. Passing the same value more than once tests
   * fewer distinct sources.
   */
  public fun otherTabFolderList(
    user_id: String,
    tab_source: String?,
    source: String?,
    source_13: String?,
    source_14: String?,
    value_: String,
    value__: String,
    value___: String,
    value____: String,
    value_____: String,
    limit: Long,
    offset: Long,
  ): app.cash.sqldelight.Query<AssetCache> = OtherTabFolderList(user_id, tab_source, source,
      source_13, source_14, value_, value__, value___, value____, value_____, limit, offset) {
      cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Like otherTabFolderList, but under any parent and with the category limited to the two values
   * category and category_13 instead of 1. For example, category 2 and category_13 3 cover the
   * same categories as scanTabOnlyFileList, but rows are selected through the source IN list
   * rather than the exclusion list.
   */
  public fun otherTabOnlyFileList(
    user_id: String,
    category: Long,
    category_13: Long,
    tab_source: String?,
    source: String?,
    source_13: String?,
    source_14: String?,
    value_: String,
    value__: String,
    value___: String,
    value____: String,
    value_____: String,
    limit: Long,
    offset: Long,
  ): app.cash.sqldelight.Query<AssetCache> = OtherTabOnlyFileList(user_id, category, category_13,
      tab_source, source, source_13, source_14, value_, value__, value___, value____, value_____,
      limit, offset) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Same filters as otherTabOnlyFileList plus parent_id "0", so only rows under that parent are
   * paged. The argument order matters. After user_id come the two categories, then tab_source, the
   * three sources, the five sort switches, and finally limit and offset, matching the 14 bound
   * placeholders.
   */
  public fun otherTabFileList(
    user_id: String,
    category: Long,
    category_13: Long,
    tab_source: String?,
    source: String?,
    source_13: String?,
    source_14: String?,
    value_: String,
    value__: String,
    value___: String,
    value____: String,
    value_____: String,
    limit: Long,
    offset: Long,
  ): app.cash.sqldelight.Query<AssetCache> = OtherTabFileList(user_id, category, category_13,
      tab_source, source, source_13, source_14, value_, value__, value___, value____, value_____,
      limit, offset) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Returns at most one full row for local_id. When several rows share the value, SQLite picks one
   * without ordering. A null local_id looks for a row whose local_id is NULL.
   */
  public fun assetByLocalFid(local_id: String?):
      app.cash.sqldelight.Query<AssetCache> = AssetByLocalFid(local_id) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Full-row lookup by fid with LIMIT 1. Its SQL is fixed, so the inner query passes a stable
   * identifier, unlike the local_id lookups whose SQL text varies per call.
   */
  public fun assetByFid(fid: String): app.cash.sqldelight.Query<AssetCache> = AssetByFid(fid) { cursor
      ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Runs SQLite's changes(), which returns the number of rows altered by the most recent completed
   * INSERT, UPDATE or DELETE on the same connection. It must therefore run on the connection that
   * made the write, for example inside the same transaction. After updateName matches one row it
   * returns 1; with no match it returns 0. It is a plain ExecutableQuery with no table listeners,
   * so it cannot be observed for changes.
   */
  public fun changes(): ExecutableQuery<Long> = app.cash.sqldelight.Query(593700075, driver, "Asset.sq", "selectChanges", "SELECT changes()") { cursor ->
        val _result = cursor.getLong(0)
        // changes() yields an integer, so this check fails only if the cursor reports NULL. In
        // that case it throws IllegalStateException.
        check(_result != null)
        _result
      }

  /**
   * Lists every row for user_id whose is_uploading is 0 and whose upload_state equals one of the
   * three given states, with no ordering and no paging. A null state adds no match. Rows with
   * is_uploading 1, such as those set by markUploading, are left out until clearUploading resets
   * them.
   */
  public fun allRetryUploadAssets(
    user_id: String,
    upload_state: String?,
    upload_state_14: String?,
    upload_state_15: String?,
  ): app.cash.sqldelight.Query<AssetCache> = AllRetryUploadAssets(user_id, upload_state,
      upload_state_14, upload_state_15) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Single-row lookup keyed by user_id and local_id. Unlike allRetryUploadAssets, it does not test
   * is_uploading or upload_state, so it returns the row whatever its upload status is. A null
   * local_id matches rows whose local_id is NULL.
   */
  public fun retryUploadAsset(user_id: String, local_id: String?):
      app.cash.sqldelight.Query<AssetCache> = RetryUploadAsset(user_id, local_id) { cursor ->
    AssetCache(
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
      cursor.getString(42)
    )
  }

  /**
   * Deletes every row whose fid equals the argument. With no match, nothing is removed, but
   * listeners are still notified.
   */
  public fun deleteAsset(fid: String) {
    driver.execute(-1665188383, """
        |DELETE FROM asset_cache
        |WHERE fid = ?
        """.trimMargin(), 1) {
      var parameterIndex = 0
      bindString(parameterIndex++, fid)
    }
    notifyQueries(-1665188383) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Adds one row from 41 values. _id and bindDocList are not in the column list, so they take
   * whatever the table defines for them; bindDocList is set later through updateBindDocList. The
   * statement does not look for an existing fid or local_id first, so whether a duplicate is
   * rejected depends on the table's own constraints.
   */
  public fun insertAsset(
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
    taskId: String?,
  ) {
    // The column list and the VALUES list each hold 41 entries, and the count 41 must equal the
    // number of bind calls below. Adding a column means adding it in all three places, at the same
    // position.
    driver.execute(-306079877, """
        |INSERT INTO asset_cache(user_id,
        |                          parent_id,
        |                          fid,
        |                          name,
        |                          sort_order,
        |                          preview_url,
        |                          category,
        |                          sub_file_cnt,
        |                          supply_1,
        |                          supply_2,
        |                          supply_3, 
        |                          source,
        |                          tag_name,
        |                          source_array,
        |                          local_id,
        |                          upload_state,
        |                          is_uploading,
        |                          ext,
        |                          related_business,
        |                          sessionId,
        |                          update_tag,
        |                          supply_4,
        |                          supply_5,
        |                          view_time,
        |                          i_view_time,
        |                          main_notify_status,
        |                          riskType,
        |                          status,
        |                          exportStatus,
        |                          detailUrl,
        |                          asset_labels,
        |                          exportAssets,
        |                          created_time,
        |                          updated_time,
        |                          doc_url,
        |                          page_doc_url,
        |                          file_type,
        |                          convert_type,
        |                          tab_source,
        |                          picAssetsFid,
        |                          taskId)
        |VALUES(?,?,?,?,?,?,?,?,
        |                          ?,?,?,?,?,?,?,?,
        |                          ?,?,?,?,?,?,?,
        |                          ?,?,?,?,?,
        |                          ?,?,?,?,?,?,?,?,?,?,?,  ?, ?)
        """.trimMargin(), 41) {
          // The binds follow the column list one for one. Each bind must use bindString or
          // bindLong to match the Kotlin type of its argument, and nullable arguments are bound as
          // SQL NULL.
          var parameterIndex = 0
          bindString(parameterIndex++, user_id)
          bindString(parameterIndex++, parent_id)
          bindString(parameterIndex++, fid)
          bindString(parameterIndex++, name)
          bindLong(parameterIndex++, sort_order)
          bindString(parameterIndex++, preview_url)
          bindLong(parameterIndex++, category)
          bindLong(parameterIndex++, sub_file_cnt)
          bindString(parameterIndex++, supply_1)
          bindString(parameterIndex++, supply_2)
          bindString(parameterIndex++, supply_3)
          bindString(parameterIndex++, source)
          bindString(parameterIndex++, tag_name)
          bindString(parameterIndex++, source_array)
          bindString(parameterIndex++, local_id)
          bindString(parameterIndex++, upload_state)
          bindString(parameterIndex++, is_uploading)
          bindString(parameterIndex++, ext)
          bindString(parameterIndex++, related_business)
          bindString(parameterIndex++, sessionId)
          bindString(parameterIndex++, update_tag)
          // supply_4 and supply_5 may be null. When they are, the list queries sort on
          // created_time and updated_time instead, through IFNULL.
          bindLong(parameterIndex++, supply_4)
          bindLong(parameterIndex++, supply_5)
          bindLong(parameterIndex++, view_time)
          bindLong(parameterIndex++, i_view_time)
          bindLong(parameterIndex++, main_notify_status)
          bindLong(parameterIndex++, riskType)
          bindLong(parameterIndex++, status)
          bindLong(parameterIndex++, exportStatus)
          bindString(parameterIndex++, detailUrl)
          bindString(parameterIndex++, asset_labels)
          bindString(parameterIndex++, exportAssets)
          // created_time and updated_time are non-null here and are read back with `!!` in every
          // mapper. This is why they can serve as the fallbacks in the sort keys.
          bindLong(parameterIndex++, created_time)
          bindLong(parameterIndex++, updated_time)
          bindString(parameterIndex++, doc_url)
          bindString(parameterIndex++, page_doc_url)
          bindString(parameterIndex++, file_type)
          bindString(parameterIndex++, convert_type)
          bindString(parameterIndex++, tab_source)
          bindString(parameterIndex++, picAssetsFid)
          bindString(parameterIndex++, taskId)
        }
    // A single notification covers the whole insert.
    notifyQueries(-306079877) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Rewrites most columns of the row with this fid. Seven columns use IFNULL(?, column), so a null
   * argument keeps the stored value: local_id, supply_4, supply_5, view_time, i_view_time,
   * convert_type and tab_source. Every other nullable argument overwrites, so passing null for
   * preview_url clears it. For example, a stored view_time of 500 with a null argument stays 500,
   * while an argument of 700 stores 700. user_id, main_notify_status, is_uploading, doc_url,
   * bindDocList and taskId are left untouched.
   */
  public fun updateAsset(
    parent_id: String,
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
    ext: String?,
    related_business: String?,
    sessionId: String?,
    update_tag: String?,
    supply_4: Long?,
    supply_5: Long?,
    view_time: Long?,
    i_view_time: Long?,
    riskType: Long?,
    status: Long?,
    exportStatus: Long?,
    detailUrl: String?,
    asset_labels: String?,
    exportAssets: String?,
    created_time: Long,
    updated_time: Long,
    page_doc_url: String?,
    file_type: String?,
    convert_type: String?,
    tab_source: String?,
    picAssetsFid: String?,
    fid: String,
  ) {
    // There are 36 placeholders: 35 in the SET list plus the fid in the WHERE clause. The binds
    // below follow that order, with fid bound last.
    driver.execute(-1428020353, """
        |UPDATE asset_cache
        |SET parent_id=?,name=?,sort_order=?,preview_url=?,category=?,sub_file_cnt=?,supply_1=?,supply_2=?, supply_3=?,source=?,
        |    tag_name=?,source_array=?,local_id=IFNULL(?, local_id),upload_state=?,ext=?,related_business=?,sessionId=?,update_tag=?,
        |    supply_4=IFNULL(?, supply_4),supply_5=IFNULL(?, supply_5),
        |    view_time=IFNULL(?, view_time),i_view_time=IFNULL(?, i_view_time),riskType=?, status=?,exportStatus=?,detailUrl=?,asset_labels=?,exportAssets=?,
        |    created_time=?,updated_time=?,page_doc_url=?,file_type=?,convert_type = IFNULL(?, convert_type),tab_source = IFNULL(?, tab_source), picAssetsFid=?
        |WHERE fid = ?
        """.trimMargin(), 36) {
          var parameterIndex = 0
          bindString(parameterIndex++, parent_id)
          bindString(parameterIndex++, name)
          bindLong(parameterIndex++, sort_order)
          bindString(parameterIndex++, preview_url)
          bindLong(parameterIndex++, category)
          bindLong(parameterIndex++, sub_file_cnt)
          bindString(parameterIndex++, supply_1)
          bindString(parameterIndex++, supply_2)
          bindString(parameterIndex++, supply_3)
          bindString(parameterIndex++, source)
          bindString(parameterIndex++, tag_name)
          bindString(parameterIndex++, source_array)
          // A null local_id keeps the stored local_id through IFNULL rather than erasing it.
          bindString(parameterIndex++, local_id)
          bindString(parameterIndex++, upload_state)
          bindString(parameterIndex++, ext)
          bindString(parameterIndex++, related_business)
          bindString(parameterIndex++, sessionId)
          bindString(parameterIndex++, update_tag)
          bindLong(parameterIndex++, supply_4)
          bindLong(parameterIndex++, supply_5)
          bindLong(parameterIndex++, view_time)
          bindLong(parameterIndex++, i_view_time)
          bindLong(parameterIndex++, riskType)
          bindLong(parameterIndex++, status)
          bindLong(parameterIndex++, exportStatus)
          bindString(parameterIndex++, detailUrl)
          bindString(parameterIndex++, asset_labels)
          bindString(parameterIndex++, exportAssets)
          bindLong(parameterIndex++, created_time)
          bindLong(parameterIndex++, updated_time)
          bindString(parameterIndex++, page_doc_url)
          bindString(parameterIndex++, file_type)
          bindString(parameterIndex++, convert_type)
          bindString(parameterIndex++, tab_source)
          bindString(parameterIndex++, picAssetsFid)
          // fid is bound last because its placeholder sits in the WHERE clause, after all the SET
          // placeholders.
          bindString(parameterIndex++, fid)
        }
    // Listeners re-run even when no row had this fid and nothing was changed.
    notifyQueries(-1428020353) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Rewrites the same columns as updateAsset, but for rows matched by local_id, and also lets fid
   * be set through IFNULL(?, fid). The extra upload_state_ argument excludes rows that are already
   * in that upload state. For example, with upload_state_ set to state A, a row storing state A is
   * skipped. A row whose stored upload_state is NULL is skipped as well, because comparing NULL
   * with state A is not true.
   */
  public fun updateAssetByLocalFid(
    parent_id: String,
    fid: String?,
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
    upload_state: String?,
    ext: String?,
    related_business: String?,
    sessionId: String?,
    update_tag: String?,
    supply_4: Long?,
    supply_5: Long?,
    view_time: Long?,
    i_view_time: Long?,
    riskType: Long?,
    status: Long?,
    exportStatus: Long?,
    detailUrl: String?,
    asset_labels: String?,
    exportAssets: String?,
    created_time: Long,
    updated_time: Long,
    page_doc_url: String?,
    file_type: String?,
    convert_type: String?,
    tab_source: String?,
    picAssetsFid: String?,
    local_id: String?,
    upload_state_: String?,
  ) {
    // The upload state to skip is compared with IS NOT when null, since <> never matches NULL.
    driver.execute(null, """
        |UPDATE asset_cache
        |SET parent_id=?,fid=IFNULL(?, fid),name=?,sort_order=?,preview_url=?,category=?,sub_file_cnt=?,supply_1=?,supply_2=?, supply_3=?,source=?,
        |    tag_name=?,source_array=?,upload_state=?,ext=?,related_business=?,sessionId=?,update_tag=?,
        |    supply_4=IFNULL(?, supply_4),supply_5=IFNULL(?, supply_5),
        |    view_time=IFNULL(?, view_time),i_view_time=IFNULL(?, i_view_time),riskType=?, status=?,exportStatus=?,detailUrl=?,asset_labels=?,exportAssets=?,
        |    created_time=?,updated_time=?,page_doc_url=?,file_type=?,convert_type = IFNULL(?, convert_type),tab_source = IFNULL(?, tab_source), picAssetsFid=?
        |WHERE local_id ${if (local_id == null) "IS" else "="} ? AND upload_state ${if (upload_state_ == null) "IS NOT" else "<>"} ?
        """.trimMargin(), 37) {
          // The 37 binds are the 35 SET values in SQL order followed by the two WHERE values. The
          // count passed above must stay equal to them.
          var parameterIndex = 0
          bindString(parameterIndex++, parent_id)
          // A null fid keeps the row's current fid. A non-null fid replaces it, so a row found by
          // local_id can be given a fid here.
          bindString(parameterIndex++, fid)
          bindString(parameterIndex++, name)
          bindLong(parameterIndex++, sort_order)
          bindString(parameterIndex++, preview_url)
          bindLong(parameterIndex++, category)
          bindLong(parameterIndex++, sub_file_cnt)
          bindString(parameterIndex++, supply_1)
          bindString(parameterIndex++, supply_2)
          bindString(parameterIndex++, supply_3)
          bindString(parameterIndex++, source)
          bindString(parameterIndex++, tag_name)
          bindString(parameterIndex++, source_array)
          // upload_state is the new value written by SET. upload_state_, bound last, is the state
          // to skip in the WHERE clause.
          bindString(parameterIndex++, upload_state)
          bindString(parameterIndex++, ext)
          bindString(parameterIndex++, related_business)
          bindString(parameterIndex++, sessionId)
          bindString(parameterIndex++, update_tag)
          bindLong(parameterIndex++, supply_4)
          bindLong(parameterIndex++, supply_5)
          bindLong(parameterIndex++, view_time)
          bindLong(parameterIndex++, i_view_time)
          bindLong(parameterIndex++, riskType)
          bindLong(parameterIndex++, status)
          bindLong(parameterIndex++, exportStatus)
          bindString(parameterIndex++, detailUrl)
          bindString(parameterIndex++, asset_labels)
          bindString(parameterIndex++, exportAssets)
          bindLong(parameterIndex++, created_time)
          bindLong(parameterIndex++, updated_time)
          bindString(parameterIndex++, page_doc_url)
          bindString(parameterIndex++, file_type)
          bindString(parameterIndex++, convert_type)
          bindString(parameterIndex++, tab_source)
          bindString(parameterIndex++, picAssetsFid)
          // The two WHERE values follow all the SET values, local_id first, matching their order
          // in the SQL.
          bindString(parameterIndex++, local_id)
          bindString(parameterIndex++, upload_state_)
        }
    notifyQueries(355721176) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Replaces supply_3 and update_tag together on the row with this fid; both are overwritten,
   * nulls included. thumbnailPicIdByFid reads supply_3 back.
   */
  public fun updateSupply3(
    supply_3: String?,
    update_tag: String?,
    fid: String,
  ) {
    // The SQL is fixed text with three placeholders, so it carries a stable identifier that the
    // driver can reuse.
    driver.execute(236185321, """
        |UPDATE asset_cache
        |SET supply_3 = ?, update_tag = ?
        |WHERE fid = ?
        """.trimMargin(), 3) {
          var parameterIndex = 0
          bindString(parameterIndex++, supply_3)
          bindString(parameterIndex++, update_tag)
          bindString(parameterIndex++, fid)
        }
    notifyQueries(236185321) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Overwrites related_business on the rows with this fid; a null argument clears it.
   */
  public fun updateRelatedBusiness(related_business: String?, fid: String) {
    driver.execute(1005602785, """
        |UPDATE asset_cache
        |SET related_business = ?
        |WHERE fid = ?
        """.trimMargin(), 2) {
          var parameterIndex = 0
          bindString(parameterIndex++, related_business)
          bindString(parameterIndex++, fid)
        }
    notifyQueries(1005602785) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Renames the rows with this fid. name is non-null here, matching the `!!` read of column 4 in
   * every mapper.
   */
  public fun updateName(name: String, fid: String) {
    driver.execute(79087633, """
        |UPDATE asset_cache
        |SET name = ?
        |WHERE fid = ?
        """.trimMargin(), 2) {
          var parameterIndex = 0
          bindString(parameterIndex++, name)
          bindString(parameterIndex++, fid)
        }
    notifyQueries(79087633) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Renames by local_id. The SQL text varies with the IS/= choice, so the statement runs with a
   * null identifier, while notifyQueries still uses a fixed key.
   */
  public fun updateNameByLocalFid(name: String, local_id: String?) {
    driver.execute(null, """
        |UPDATE asset_cache
        |SET name = ?
        |WHERE local_id ${if (local_id == null) "IS" else "="} ?
        """.trimMargin(), 2) {
          var parameterIndex = 0
          bindString(parameterIndex++, name)
          bindString(parameterIndex++, local_id)
        }
    notifyQueries(746202366) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * doc_url is written only here and in insertAsset. updateAsset and updateAssetByLocalFid leave
   * it unchanged.
   */
  public fun updateDocUrl(doc_url: String?, fid: String) {
    driver.execute(-224322852, """
        |UPDATE asset_cache
        |SET doc_url = ?
        |WHERE fid = ?
        """.trimMargin(), 2) {
          var parameterIndex = 0
          bindString(parameterIndex++, doc_url)
          bindString(parameterIndex++, fid)
        }
    notifyQueries(-224322852) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Overwrites tag_name on the rows with this fid; null clears it.
   */
  public fun updateTagName(tag_name: String?, fid: String) {
    driver.execute(693856795, """
        |UPDATE asset_cache
        |SET tag_name = ?
        |WHERE fid = ?
        """.trimMargin(), 2) {
          var parameterIndex = 0
          bindString(parameterIndex++, tag_name)
          bindString(parameterIndex++, fid)
        }
    notifyQueries(693856795) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * bindDocList is written only by this method. insertAsset leaves it out of its column list, and
   * the mappers read it as column 41.
   */
  public fun updateBindDocList(bindDocList: String?, fid: String) {
    driver.execute(98545871, """
        |UPDATE asset_cache
        |SET bindDocList = ?
        |WHERE fid = ?
        """.trimMargin(), 2) {
          var parameterIndex = 0
          bindString(parameterIndex++, bindDocList)
          bindString(parameterIndex++, fid)
        }
    notifyQueries(98545871) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Overwrites ext on the rows with this fid. updateExtByLocalFid is the local_id form.
   */
  public fun updateExt(ext: String?, fid: String) {
    driver.execute(-1038104461, """
        |UPDATE asset_cache
        |SET ext = ?
        |WHERE fid = ?
        """.trimMargin(), 2) {
          var parameterIndex = 0
          bindString(parameterIndex++, ext)
          bindString(parameterIndex++, fid)
        }
    notifyQueries(-1038104461) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * taskId is written by insertAsset and here, keyed by local_id. The full-row updates leave it
   * alone.
   */
  public fun updateTaskIdByLocalFid(taskId: String?, local_id: String?) {
    driver.execute(null, """
        |UPDATE asset_cache
        |SET taskId = ?
        |WHERE local_id ${if (local_id == null) "IS" else "="} ?
        """.trimMargin(), 2) {
          var parameterIndex = 0
          bindString(parameterIndex++, taskId)
          bindString(parameterIndex++, local_id)
        }
    notifyQueries(1481608093) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Writes view_time and i_view_time directly, so a null clears them. In updateAsset, by contrast,
   * a null keeps them through IFNULL. i_view_time feeds the fifth sort switch of the list queries.
   */
  public fun updateViewTime(
    view_time: Long?,
    i_view_time: Long?,
    fid: String,
  ) {
    driver.execute(2010654972, """
        |UPDATE asset_cache
        |SET view_time = ?, i_view_time = ?
        |WHERE fid = ?
        """.trimMargin(), 3) {
          var parameterIndex = 0
          // Both time values go through bindLong, so a null Long is stored as SQL NULL.
          bindLong(parameterIndex++, view_time)
          bindLong(parameterIndex++, i_view_time)
          bindString(parameterIndex++, fid)
        }
    notifyQueries(2010654972) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * local_id form of updateViewTime. A null local_id updates rows whose local_id is NULL.
   */
  public fun updateViewTimeByLocalFid(
    view_time: Long?,
    i_view_time: Long?,
    local_id: String?,
  ) {
    driver.execute(null, """
        |UPDATE asset_cache
        |SET view_time = ?, i_view_time = ?
        |WHERE local_id ${if (local_id == null) "IS" else "="} ?
        """.trimMargin(), 3) {
          var parameterIndex = 0
          bindLong(parameterIndex++, view_time)
          bindLong(parameterIndex++, i_view_time)
          bindString(parameterIndex++, local_id)
        }
    notifyQueries(-123366947) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Sets picAssetsFid to "0" on every row, for any user, whose picAssetsFid equals the argument. A
   * null argument matches rows whose picAssetsFid is NULL and sets those to "0" as well.
   */
  public fun resetPicAssetsFid(picAssetsFid: String?) {
    driver.execute(null, """
        |UPDATE asset_cache
        |SET picAssetsFid = "0"
        |WHERE picAssetsFid ${if (picAssetsFid == null) "IS" else "="} ?
        """.trimMargin(), 1) {
          var parameterIndex = 0
          bindString(parameterIndex++, picAssetsFid)
        }
    notifyQueries(-2064644918) { emit ->
      emit("asset_cache")
    }
  }

  /**
   * Holds the arguments of recentlyFileList until the Query runs. Each execution, including
   * re-runs after a notification, binds the same stored values again. The fields value through
   * value____ receive value_ through value_____ of the public method, in order.
   */
  private inner class RecentlyFileList<out T : Any>(
    private val user_id: String,
    private val value: String,
    private val value_: String,
    private val value__: String,
    private val value___: String,
    private val value____: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * Each ORDER BY term is a CASE that yields NULL for every row unless its flag is '1', so only
     * the switched-on terms sort. If several flags are '1', the earlier term decides and later
     * terms break ties. For the last term, supply_4 10, supply_5 20 and i_view_time 30 yield 30;
     * 10, 30, 20 yield 30 from supply_5; 10, 30, 5 fall to the ELSE and yield 10. A NULL among
     * those three columns makes both tests fail, so the term yields supply_4.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(-1807781162, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND category <> 1
        |ORDER BY
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END DESC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END DESC,
        |    CASE WHEN ? = '1' THEN CASE WHEN i_view_time > supply_5 AND supply_5 >= supply_4 THEN i_view_time WHEN supply_5 >= i_view_time AND
        |                                i_view_time >= supply_4 THEN supply_5 ELSE supply_4 END END DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 8) {
      // Indexes 0 to 7 follow the placeholder order: user_id, the five switches, then LIMIT and
      // OFFSET.
      bindString(0, user_id)
      bindString(1, value)
      bindString(2, value_)
      bindString(3, value__)
      bindString(4, value___)
      bindString(5, value____)
      // In SQLite a negative LIMIT means no limit. An offset of 0 starts at the first sorted row.
      bindLong(6, limit)
      bindLong(7, offset)
    }

    /**
     * Registers the listener under the asset_cache table key, the same key every write method
     * emits. This is what makes any write in this class trigger a re-query.
     */
    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    /**
     * Removing must use the same listener and the same table key as addListener. Otherwise the
     * listener keeps being called after later writes.
     */
    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    /**
     * Label returned when the Query is printed or logged. It names the query, not its bound
     * arguments.
     */
    override fun toString(): String = "Asset.sq:queryRecentlyAssetFileList"
  }

  /**
   * Carries the arguments of folderListByParentId. parent_id sits between user_id and the five
   * sort switches, and that order is kept in the binds below.
   */
  private inner class FolderListByParentId<out T : Any>(
    private val user_id: String,
    private val parent_id: String,
    private val value: String,
    private val value_: String,
    private val value__: String,
    private val value___: String,
    private val value____: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * Fixed SQL with a stable identifier. There are nine placeholders: user_id, parent_id, the
     * five switches, limit and offset.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(-713365483, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND category = 1 AND parent_id = ?
        |ORDER BY
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END DESC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END DESC,
        |    CASE WHEN ? = '1' THEN CASE WHEN i_view_time > supply_5 AND supply_5 >= supply_4 THEN i_view_time WHEN supply_5 >= i_view_time AND
        |                            i_view_time >= supply_4 THEN supply_5 ELSE supply_4 END END DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 9) {
      bindString(0, user_id)
      bindString(1, parent_id)
      bindString(2, value)
      bindString(3, value_)
      bindString(4, value__)
      bindString(5, value___)
      bindString(6, value____)
      bindLong(7, limit)
      bindLong(8, offset)
    }

    /**
     * Same table key as every other query here, so writes through any method in this class refresh
     * this list.
     */
    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryAssetListFolderParentId"
  }

  /**
   * Carries the arguments of scanTabAssetFileList. Because tab_source can be null, the SQL is
   * rebuilt on each execution.
   */
  private inner class ScanTabAssetFileList<out T : Any>(
    private val user_id: String,
    private val tab_source: String?,
    private val value: String,
    private val value_: String,
    private val value__: String,
    private val value___: String,
    private val value____: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * The tab_source test and the source exclusion are joined by OR inside parentheses, so the
     * user_id, parent_id and category tests apply to both branches. The identifier is null because
     * the IS/= choice changes the text.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(null, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND parent_id = "0" AND category IN(2,3)  AND (tab_source ${if (tab_source == null) "IS" else "="} ? OR source NOT IN ('ai_matting','hdjpg','bigjpg','assets_editor','assets_import','commen_export','doc_conversion','pic_template','image_text_asset','assets_license','assets_identify','assets_pose_photo','assets_paper','assets_meeting','assets_screen_record','assets_drawbook'))
        |ORDER BY
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END DESC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END DESC,
        |    CASE WHEN ? = '1' THEN CASE WHEN i_view_time > supply_5 AND supply_5 >= supply_4 THEN i_view_time WHEN supply_5 >= i_view_time AND
        |                                   i_view_time >= supply_4 THEN supply_5 ELSE supply_4 END END DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 9) {
      bindString(0, user_id)
      // Bound even when null. Paired with the IS form, it matches rows whose tab_source is NULL.
      bindString(1, tab_source)
      bindString(2, value)
      bindString(3, value_)
      bindString(4, value__)
      bindString(5, value___)
      bindString(6, value____)
      bindLong(7, limit)
      bindLong(8, offset)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryScanTabAssetFileList"
  }

  /**
   * Carries the arguments of scanTabAssetFolderList, in the same layout as ScanTabAssetFileList.
   */
  private inner class ScanTabAssetFolderList<out T : Any>(
    private val user_id: String,
    private val tab_source: String?,
    private val value: String,
    private val value_: String,
    private val value__: String,
    private val value___: String,
    private val value____: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * Differs from ScanTabAssetFileList only in category = 1 in place of IN(2,3). The exclusion
     * list holds the same sixteen names in a different order, and the order does not affect NOT
     * IN.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(null, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND parent_id = "0" AND category = 1 AND (tab_source ${if (tab_source == null) "IS" else "="} ? OR source NOT IN ('ai_matting','hdjpg','bigjpg','assets_editor', 'assets_import','doc_conversion','commen_export','pic_template','image_text_asset','assets_license','assets_identify','assets_pose_photo','assets_paper','assets_meeting','assets_screen_record','assets_drawbook'))
        |ORDER BY
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END DESC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END DESC,
        |    CASE WHEN ? = '1' THEN CASE WHEN i_view_time > supply_5 AND supply_5 >= supply_4 THEN i_view_time WHEN supply_5 >= i_view_time AND
        |                                   i_view_time >= supply_4 THEN supply_5 ELSE supply_4 END END DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 9) {
      bindString(0, user_id)
      // tab_source is bound at index 1, right after user_id, matching the first placeholder inside
      // the parenthesised OR.
      bindString(1, tab_source)
      bindString(2, value)
      bindString(3, value_)
      bindString(4, value__)
      bindString(5, value___)
      bindString(6, value____)
      bindLong(7, limit)
      bindLong(8, offset)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryScanTabAssetFolderList"
  }

  /**
   * Carries the arguments of scanTabOnlyFileList. It has no parent field, because its SQL does not
   * filter on parent_id.
   */
  private inner class ScanTabOnlyFileList<out T : Any>(
    private val user_id: String,
    private val tab_source: String?,
    private val value: String,
    private val value_: String,
    private val value__: String,
    private val value___: String,
    private val value____: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * The same filter as ScanTabAssetFileList without parent_id = "0", still with nine
     * placeholders in the same order.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(null, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND category IN(2,3) AND (tab_source ${if (tab_source == null) "IS" else "="} ? OR source NOT IN ('ai_matting','hdjpg','bigjpg','assets_editor','assets_import','commen_export','doc_conversion','pic_template','image_text_asset','assets_license','assets_identify','assets_pose_photo','assets_paper','assets_meeting','assets_screen_record','assets_drawbook'))
        |ORDER BY
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END DESC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END DESC,
        |    CASE WHEN ? = '1' THEN CASE WHEN i_view_time > supply_5 AND supply_5 >= supply_4 THEN i_view_time WHEN supply_5 >= i_view_time AND
        |                                   i_view_time >= supply_4 THEN supply_5 ELSE supply_4 END END DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 9) {
      bindString(0, user_id)
      bindString(1, tab_source)
      bindString(2, value)
      bindString(3, value_)
      bindString(4, value__)
      bindString(5, value___)
      bindString(6, value____)
      bindLong(7, limit)
      bindLong(8, offset)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryScanTabOnlyFileList"
  }

  /**
   * Carries the arguments of fileListByParentId.
   */
  private inner class FileListByParentId<out T : Any>(
    private val user_id: String,
    private val parent_id: String,
    private val value: String,
    private val value_: String,
    private val value__: String,
    private val value___: String,
    private val value____: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * The WHERE clause uses category <> 1 where FolderListByParentId uses category = 1; everything
     * else, including the ORDER BY, is the same.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(1490678691, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND category <> 1 AND parent_id = ?
        |ORDER BY
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END DESC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END DESC,
        |    CASE WHEN ? = '1' THEN CASE WHEN i_view_time > supply_5 AND supply_5 >= supply_4 THEN i_view_time WHEN supply_5 >= i_view_time AND
        |                               i_view_time >= supply_4 THEN supply_5 ELSE supply_4 END END DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 9) {
      bindString(0, user_id)
      bindString(1, parent_id)
      bindString(2, value)
      bindString(3, value_)
      bindString(4, value__)
      bindString(5, value___)
      bindString(6, value____)
      bindLong(7, limit)
      bindLong(8, offset)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryAssetListFileParentId"
  }

  /**
   * Carries the arguments of otherTabFolderList. The three source fields fill the IN list in
   * order.
   */
  private inner class OtherTabFolderList<out T : Any>(
    private val user_id: String,
    private val tab_source: String?,
    private val source: String?,
    private val source_13: String?,
    private val source_14: String?,
    private val value: String,
    private val value_: String,
    private val value__: String,
    private val value___: String,
    private val value____: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * There are 12 placeholders: user_id, tab_source, the three sources, the five switches, limit
     * and offset. The identifier is null because the tab_source test changes the text.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(null, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND parent_id = "0" AND category = 1 AND (tab_source ${if (tab_source == null) "IS" else "="} ? OR source IN (?,?,?))
        |ORDER BY
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END DESC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END DESC,
        |    CASE WHEN ? = '1' THEN CASE WHEN i_view_time > supply_5 AND supply_5 >= supply_4 THEN i_view_time WHEN supply_5 >= i_view_time AND
        |                                   i_view_time >= supply_4 THEN supply_5 ELSE supply_4 END END DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 12) {
      bindString(0, user_id)
      bindString(1, tab_source)
      // source, source_13 and source_14 fill the IN list. A null bound here never equals any row's
      // source.
      bindString(2, source)
      bindString(3, source_13)
      bindString(4, source_14)
      bindString(5, value)
      bindString(6, value_)
      bindString(7, value__)
      bindString(8, value___)
      bindString(9, value____)
      bindLong(10, limit)
      bindLong(11, offset)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryOtherTabAssetFolderList"
  }

  /**
   * Carries the arguments of otherTabOnlyFileList. The two category fields come before tab_source,
   * matching the SQL.
   */
  private inner class OtherTabOnlyFileList<out T : Any>(
    private val user_id: String,
    private val category: Long,
    private val category_13: Long,
    private val tab_source: String?,
    private val source: String?,
    private val source_13: String?,
    private val source_14: String?,
    private val value: String,
    private val value_: String,
    private val value__: String,
    private val value___: String,
    private val value____: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * category IN (?,?) takes category and category_13. Binding the same value twice limits rows
     * to that one category.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(null, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND category IN (?,?) AND (tab_source ${if (tab_source == null) "IS" else "="} ? OR source IN (?,?,?))
        |ORDER BY
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END DESC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END DESC,
        |    CASE WHEN ? = '1' THEN CASE WHEN i_view_time > supply_5 AND supply_5 >= supply_4 THEN i_view_time WHEN supply_5 >= i_view_time AND
        |                                    i_view_time >= supply_4 THEN supply_5 ELSE supply_4 END END DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 14) {
      bindString(0, user_id)
      // The categories are bound with bindLong, so they compare with the integer category column.
      bindLong(1, category)
      bindLong(2, category_13)
      bindString(3, tab_source)
      bindString(4, source)
      bindString(5, source_13)
      bindString(6, source_14)
      bindString(7, value)
      bindString(8, value_)
      bindString(9, value__)
      bindString(10, value___)
      bindString(11, value____)
      bindLong(12, limit)
      bindLong(13, offset)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryOtherTabOnlyFileList"
  }

  /**
   * Carries the arguments of otherTabFileList, in the same layout as OtherTabOnlyFileList.
   */
  private inner class OtherTabFileList<out T : Any>(
    private val user_id: String,
    private val category: Long,
    private val category_13: Long,
    private val tab_source: String?,
    private val source: String?,
    private val source_13: String?,
    private val source_14: String?,
    private val value: String,
    private val value_: String,
    private val value__: String,
    private val value___: String,
    private val value____: String,
    private val limit: Long,
    private val offset: Long,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * Adds parent_id = "0" to the OtherTabOnlyFileList filter. The 14 binds keep the same order.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(null, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND parent_id = "0" AND category IN(?,?) AND (tab_source ${if (tab_source == null) "IS" else "="} ? OR source IN (?,?,?))
        |ORDER BY
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_4,created_time) END DESC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END ASC,
        |    CASE WHEN ? = '1' THEN IFNULL(supply_5,updated_time) END DESC,
        |    CASE WHEN ? = '1' THEN CASE WHEN i_view_time > supply_5 AND supply_5 >= supply_4 THEN i_view_time WHEN supply_5 >= i_view_time AND
        |                                   i_view_time >= supply_4 THEN supply_5 ELSE supply_4 END END DESC
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 14) {
      bindString(0, user_id)
      bindLong(1, category)
      bindLong(2, category_13)
      bindString(3, tab_source)
      bindString(4, source)
      bindString(5, source_13)
      bindString(6, source_14)
      bindString(7, value)
      bindString(8, value_)
      bindString(9, value__)
      bindString(10, value___)
      bindString(11, value____)
      bindLong(12, limit)
      bindLong(13, offset)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryOtherTabAssetFileList"
  }

  /**
   * Carries the nullable local_id of assetByLocalFid. The IS/= choice is made on each execution
   * from that stored value.
   */
  private inner class AssetByLocalFid<out T : Any>(
    private val local_id: String?,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * LIMIT 1 without ORDER BY, so when local_id is shared by several rows, the returned row is
     * whichever SQLite reads first.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(null, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE local_id ${if (local_id == null) "IS" else "="} ?
        |LIMIT 1
        """.trimMargin(), mapper, 1) {
      bindString(0, local_id)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryAssetByLocalFid"
  }

  /**
   * Carries the fid of assetByFid. The argument is non-null, so the SQL can always use =.
   */
  private inner class AssetByFid<out T : Any>(
    private val fid: String,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * A stable identifier can be used because the text never varies.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(1612725190, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE fid = ?
        |LIMIT 1
        """.trimMargin(), mapper, 1) {
      bindString(0, fid)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryAssetByFid"
  }

  /**
   * Carries the arguments of allRetryUploadAssets. The fields state, state_14 and state_15 receive
   * upload_state, upload_state_14 and upload_state_15.
   */
  private inner class AllRetryUploadAssets<out T : Any>(
    private val user_id: String,
    private val state: String?,
    private val state_14: String?,
    private val state_15: String?,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * There is no ORDER BY and no LIMIT, so every matching row comes back in SQLite's own order.
     * is_uploading = 0 excludes rows that markUploading set to 1.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(1313767996, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND is_uploading = 0 AND upload_state IN (?,?,?)
        """.trimMargin(), mapper, 4) {
      bindString(0, user_id)
      bindString(1, state)
      bindString(2, state_14)
      bindString(3, state_15)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryAllRetryUploadAsset"
  }

  /**
   * Carries user_id and the nullable local_id of retryUploadAsset.
   */
  private inner class RetryUploadAsset<out T : Any>(
    private val user_id: String,
    private val local_id: String?,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * Both tests must hold. A row with a matching local_id but a different user_id is not
     * returned.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(null, """
        |SELECT asset_cache._id, asset_cache.user_id, asset_cache.parent_id, asset_cache.fid, asset_cache.name, asset_cache.sort_order, asset_cache.preview_url, asset_cache.category, asset_cache.sub_file_cnt, asset_cache.supply_1, asset_cache.supply_2, asset_cache.supply_3, asset_cache.source, asset_cache.tag_name, asset_cache.source_array, asset_cache.local_id, asset_cache.upload_state, asset_cache.is_uploading, asset_cache.ext, asset_cache.related_business, asset_cache.sessionId, asset_cache.update_tag, asset_cache.supply_4, asset_cache.supply_5, asset_cache.view_time, asset_cache.i_view_time, asset_cache.main_notify_status, asset_cache.riskType, asset_cache.status, asset_cache.exportStatus, asset_cache.detailUrl, asset_cache.asset_labels, asset_cache.exportAssets, asset_cache.created_time, asset_cache.updated_time, asset_cache.doc_url, asset_cache.page_doc_url, asset_cache.file_type, asset_cache.convert_type, asset_cache.tab_source, asset_cache.picAssetsFid, asset_cache.bindDocList, asset_cache.taskId FROM asset_cache
        |WHERE user_id = ? AND local_id ${if (local_id == null) "IS" else "="} ?
        |LIMIT 1
        """.trimMargin(), mapper, 2) {
      bindString(0, user_id)
      bindString(1, local_id)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryRetryUploadAsset"
  }

  /**
   * Carries the fid for thumbnailPicIdByFid. Its single-column SELECT is fixed, so it uses a
   * stable identifier.
   */
  private inner class ThumbnailPicIdByFidQuery<out T : Any>(
    private val fid: String,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * Only supply_3 is selected, so the mapper reads column 0.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(-1141780027, "SELECT supply_3 FROM asset_cache WHERE fid = ? LIMIT 1", mapper, 1) {
      bindString(0, fid)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryThumbnailPicIdByFid"
  }

  /**
   * Carries the nullable local_id for thumbnailPicIdByLocalFid.
   */
  private inner class ThumbnailPicIdByLocalFidQuery<out T : Any>(
    private val local_id: String?,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * The IS/= choice is written into the text, so the identifier is null and the text changes
     * with the argument.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(null, "SELECT supply_3 FROM asset_cache WHERE local_id ${if (local_id == null) "IS" else "="} ? LIMIT 1", mapper, 1) {
      bindString(0, local_id)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryThumbnailPicIdByLocalFid"
  }

  /**
   * Carries the fid for uploadStateByFid.
   */
  private inner class UploadStateByFidQuery<out T : Any>(
    private val fid: String,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * Reads upload_state alone, at most one row, with a stable identifier.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(-857855322, "SELECT upload_state FROM asset_cache WHERE fid = ? LIMIT 1", mapper, 1) {
      bindString(0, fid)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryUploadStateByFid"
  }

  /**
   * Carries the nullable local_id for uploadStateByLocalFid.
   */
  private inner class UploadStateByLocalFidQuery<out T : Any>(
    private val local_id: String?,
    mapper: (Cursor) -> T,
  ) : app.cash.sqldelight.Query<T>(mapper) {
    /**
     * As in the other local_id lookups, null selects rows whose local_id IS NULL, and LIMIT 1
     * returns at most one of them.
     */
    override fun <R> execute(mapper: (Cursor) -> DriverResult<R>): DriverResult<R> = this@AssetQueries.driver.executeQuery(null, "SELECT upload_state FROM asset_cache WHERE local_id ${if (local_id == null) "IS" else "="} ? LIMIT 1", mapper, 1) {
      bindString(0, local_id)
    }

    override fun addListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.addListener("asset_cache", listener = listener)
    }

    override fun removeListener(listener: app.cash.sqldelight.Query.Listener) {
      this@AssetQueries.driver.removeListener("asset_cache", listener = listener)
    }

    override fun toString(): String = "Asset.sq:queryUploadStateByLocalFid"
  }
}
