/*
 * Wraps reads and writes on the asset_detail_cache table behind typed Kotlin calls over one
 * SqlDriver. Each table read returns a Query object from a private inner class. That object holds
 * its bound arguments, runs its SELECT when executed, maps columns by position through a mapper
 * lambda, and listens under the table name. Each write calls driver.execute and then notifyQueries
 * for asset_detail_cache, which makes every listening query re-run. Where a filter argument may be
 * null, the SQL text switches between IS and =, or IS NOT and <>, because an = NULL comparison
 * never matches a row in SQL.
 */
package asset.cache

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import kotlin.text.trimMargin
import asset.cache.AssetDetailCache
import asset.cache.ExtFromLocalFidQuery

/**
 * TransacterImpl supplies the driver, notifyQueries and transaction blocks used by every method
 * here. The class keeps no state besides that driver; the arguments of each read live in the Query
 * object it returns.
 */
class AssetDetailQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Convenience form that hands the generic overload a lambda building AssetDetailCache from the
   * 22 values in column order. Trailing underscores such as parent_id_ keep the lambda parameters
   * from shadowing this method's own argument. The returned Query does no work until executed, for
   * example by executeAsList, and runs again whenever a write notifies asset_detail_cache.
   */
  fun queryDetailByParentId(parent_id: String): Query<AssetDetailCache> = queryDetailByParentId(parent_id) { _id,
      parent_id_, fid, name, sort_order, origin_url, preview_url, detail_url, supply_1, supply_2,
      supply_3, local_id, local_parent_id, upload_state, is_uploading, origin_path, result_path,
      origin_copy, result_copy, created_time, updated_time, ext ->
    AssetDetailCache(
      _id,
      parent_id_,
      fid,
      name,
      sort_order,
      origin_url,
      preview_url,
      detail_url,
      supply_1,
      supply_2,
      supply_3,
      local_id,
      local_parent_id,
      upload_state,
      is_uploading,
      origin_path,
      result_path,
      origin_copy,
      result_copy,
      created_time,
      updated_time,
      ext
    )
  }

  /**
   * Reads the cursor by fixed index 0 to 21, matching the SELECT column order in
   * DetailByParentQuery, so the two must change together. Indexes 0 to 4, 19 and 20 are read with
   * !!. A NULL in _id, parent_id, fid, name, sort_order, created_time or updated_time therefore
   * throws NullPointerException while mapping. The other columns pass through as nullable strings.
   */
  fun <T : Any> queryDetailByParentId(parent_id: String, mapper: (
    Long,
    String,
    String,
    String,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long,
    String?,
  ) -> T): Query<T> = DetailByParentQuery(parent_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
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
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getString(21)
    )
  }

  /**
   * Same row mapping as queryDetailByParentId, but filtered on local_parent_id, which may be null.
   * The row's own value arrives as local_parent_id_ so the argument name is not shadowed.
   */
  fun queryDetailByLocalParentId(local_parent_id: String?): Query<AssetDetailCache> = queryDetailByLocalParentId(local_parent_id) { _id, parent_id, fid, name, sort_order, origin_url, preview_url, detail_url, supply_1, supply_2, supply_3, local_id, local_parent_id_, upload_state, is_uploading, origin_path, result_path, origin_copy, result_copy, created_time, updated_time, ext ->
    AssetDetailCache(
      _id,
      parent_id,
      fid,
      name,
      sort_order,
      origin_url,
      preview_url,
      detail_url,
      supply_1,
      supply_2,
      supply_3,
      local_id,
      local_parent_id_,
      upload_state,
      is_uploading,
      origin_path,
      result_path,
      origin_copy,
      result_copy,
      created_time,
      updated_time,
      ext
    )
  }

  /**
   * Builds a DetailByLocalParentQuery. The cursor indexes and !! reads follow the same column
   * order as the other full-row selects, so a column added to that SELECT needs its index inserted
   * here as well.
   */
  fun <T : Any> queryDetailByLocalParentId(local_parent_id: String?, mapper: (
    Long,
    String,
    String,
    String,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long,
    String?,
  ) -> T): Query<T> = DetailByLocalParentQuery(local_parent_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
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
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getString(21)
    )
  }

  /**
   * Returns rows under parent_id whose upload_state differs from the given value and whose
   * is_uploading matches the given value. The lambda parameters are renamed uploadState and
   * isUploading so they do not clash with the method arguments.
   */
  fun queryNotUploadsByParentId(
    parent_id: String,
    upload_state: String?,
    is_uploading: String?,
  ): Query<AssetDetailCache> = queryNotUploadsByParentId(parent_id, upload_state, is_uploading) { _id,
      parent_id_, fid, name, sort_order, origin_url, preview_url, detail_url, supply_1, supply_2,
      supply_3, local_id, local_parent_id, uploadState, isUploading, origin_path, result_path,
      origin_copy, result_copy, created_time, updated_time, ext ->
    AssetDetailCache(
      _id,
      parent_id_,
      fid,
      name,
      sort_order,
      origin_url,
      preview_url,
      detail_url,
      supply_1,
      supply_2,
      supply_3,
      local_id,
      local_parent_id,
      uploadState,
      isUploading,
      origin_path,
      result_path,
      origin_copy,
      result_copy,
      created_time,
      updated_time,
      ext
    )
  }

  /**
   * Only forwards the three filter values to NotUploadsByParentQuery. How a null upload_state or
   * is_uploading changes the WHERE clause is decided there, each time the query executes.
   */
  fun <T : Any> queryNotUploadsByParentId(
    parent_id: String,
    upload_state: String?,
    is_uploading: String?,
    mapper: (
      Long,
      String,
      String,
      String,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long,
      String?,
    ) -> T,
  ): Query<T> = NotUploadsByParentQuery(parent_id, upload_state, is_uploading) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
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
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getString(21)
    )
  }

  /**
   * Like queryNotUploadsByParentId, but keyed on local_parent_id and with no is_uploading filter.
   * Both arguments are nullable, and each one switches its SQL comparison when null.
   */
  fun queryNotUploadsByLocalParentId(local_parent_id: String?, upload_state: String?):
      Query<AssetDetailCache> = queryNotUploadsByLocalParentId(local_parent_id, upload_state)
      { _id, parent_id_, fid, name, sort_order, origin_url, preview_url, detail_url, supply_1,
          supply_2, supply_3, local_id, local_parent_id_, upload_state_, is_uploading, origin_path,
          result_path, origin_copy, result_copy, created_time, updated_time, ext ->
     AssetDetailCache(
        _id,
        parent_id_,
        fid,
        name,
        sort_order,
        origin_url,
        preview_url,
        detail_url,
        supply_1,
        supply_2,
        supply_3,
        local_id,
        local_parent_id_,
        upload_state_,
        is_uploading,
        origin_path,
        result_path,
        origin_copy,
        result_copy,
        created_time,
        updated_time,
        ext
      )
    }

  /**
   * Passes the mapper through to NotUploadsByLocalParentQuery. Rows come back in whatever order
   * SQLite produces, since that SELECT has no ORDER BY.
   */
  fun <T : Any> queryNotUploadsByLocalParentId(
    local_parent_id: String?,
    upload_state: String?,
    mapper: (
      Long,
      String,
      String,
      String,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long,
      String?,
    ) -> T,
  ): Query<T> = NotUploadsByLocalParentQuery(local_parent_id, upload_state) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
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
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getString(21)
    )
  }

  /**
   * Adds one row from 19 values. _id, supply_2 and supply_3 are not in the column list, so they
   * get whatever the table definition gives omitted columns. Nothing here checks for an existing
   * row with the same fid or local_id. Calling it twice with the same values attempts two inserts,
   * and any uniqueness rule comes only from the table schema.
   */
  fun insertDetail(
    parent_id: String,
    fid: String,
    name: String,
    sort_order: Long,
    origin_url: String?,
    preview_url: String?,
    detail_url: String?,
    supply_1: String?,
    local_id: String?,
    local_parent_id: String?,
    upload_state: String?,
    is_uploading: String?,
    origin_path: String?,
    result_path: String?,
    origin_copy: String?,
    result_copy: String?,
    created_time: Long,
    updated_time: Long,
    ext: String?,
  ) {
    // The identifier is a fixed key for this constant SQL text, which the driver may use to reuse
    // a prepared statement across calls.
    driver.execute(
      identifier = 1102717531,
      sql =
          """
          |INSERT INTO asset_detail_cache(parent_id,
          |                          fid,
          |                          name,
          |                          sort_order,
          |                          origin_url,
          |                          preview_url,
          |                          detail_url,
          |                          supply_1,
          |                          local_id,
          |                          local_parent_id,
          |                          upload_state,
          |                          is_uploading,
          |                          origin_path,
          |                          result_path,
          |                          origin_copy,
          |                          result_copy,
          |                          created_time,
          |                          updated_time,
          |                          ext)
          |VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)
          """.trimMargin(),
      parameters = 19
    ) {
      // Bind indexes are zero-based and follow the column list above one to one. Moving a column
      // in the INSERT without moving its bind here would write values into the wrong columns.
      bindString(0, parent_id)
      bindString(1, fid)
      bindString(2, name)
      bindLong(3, sort_order)
      bindString(4, origin_url)
      bindString(5, preview_url)
      bindString(6, detail_url)
      bindString(7, supply_1)
      bindString(8, local_id)
      bindString(9, local_parent_id)
      bindString(10, upload_state)
      bindString(11, is_uploading)
      bindString(12, origin_path)
      bindString(13, result_path)
      bindString(14, origin_copy)
      bindString(15, result_copy)
      bindLong(16, created_time)
      bindLong(17, updated_time)
      bindString(18, ext)
    }
    // Runs after the insert, so every Query listening on asset_detail_cache re-executes and sees
    // the new row.
    notifyQueries(1102717531) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Stores a result location for every row with this fid and sets result_copy to 1 in the same
   * statement. No IFNULL is used, so a null result_path or detail_url writes NULL rather than
   * keeping the old value.
   */
  fun updateResultPaths(
    result_path: String?,
    detail_url: String?,
    fid: String,
  ) {
    driver.execute(
      identifier = 713800915,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET result_path = ?, detail_url = ?, result_copy = 1
          |WHERE fid = ?
          """.trimMargin(),
      parameters = 3
    ) {
      bindString(0, result_path)
      bindString(1, detail_url)
      bindString(2, fid)
    }
    notifyQueries(713800915) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Overwrites rows found by the pair local_id_ and local_parent_id_. The earlier arguments are
   * new values and the last two are match keys, so local_id and local_id_ play different roles.
   * For parent_id, fid, detail_url, local_id, local_parent_id and upload_state, a null argument
   * keeps the stored value through IFNULL. Every other listed column is set as given, null
   * included. is_uploading, supply_2, supply_3 and ext are not touched.
   */
  fun updateWithLocalParent(
    parent_id: String?,
    fid: String?,
    name: String,
    sort_order: Long,
    origin_url: String?,
    preview_url: String?,
    detail_url: String?,
    supply_1: String?,
    local_id: String?,
    local_parent_id: String?,
    upload_state: String?,
    origin_path: String?,
    result_path: String?,
    origin_copy: String?,
    result_copy: String?,
    created_time: Long,
    updated_time: Long,
    local_id_: String?,
    local_parent_id_: String?,
  ) {
    // The identifier is null and the WHERE text depends on the keys. With local_id_ = null it
    // reads local_id IS ?, bound to NULL, which matches rows whose local_id is NULL. With
    // local_id_ = "a7" it reads local_id = ?. A plain = would never match a NULL column, since
    // NULL = NULL is not true in SQL.
    driver.execute(
      identifier = null,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET parent_id=IFNULL(?, parent_id),fid = IFNULL(?, fid),name=?,sort_order=?,origin_url=?,preview_url=?,detail_url=IFNULL(?,detail_url),
          |                                                                            supply_1=?,
          |                                                                            local_id=IFNULL(?,local_id),
          |                                                                            local_parent_id=IFNULL(?, local_parent_id),
          |                                                                            upload_state=IFNULL(?,upload_state),
          |                                                                            origin_path=?,
          |                                                                            result_path=?,
          |                                                                            origin_copy=?,
          |                                                                            result_copy=?,
          |                                                                            created_time=?,
          |                                                                            updated_time=?
          |WHERE local_id ${ if (local_id_ == null) "IS" else "=" } ? AND local_parent_id ${ if (local_parent_id_ == null) "IS" else "=" } ?
          """.trimMargin(),
      parameters = 19
    ) {
      bindString(0, parent_id)
      bindString(1, fid)
      bindString(2, name)
      bindLong(3, sort_order)
      bindString(4, origin_url)
      bindString(5, preview_url)
      bindString(6, detail_url)
      bindString(7, supply_1)
      bindString(8, local_id)
      bindString(9, local_parent_id)
      bindString(10, upload_state)
      bindString(11, origin_path)
      bindString(12, result_path)
      bindString(13, origin_copy)
      bindString(14, result_copy)
      bindLong(15, created_time)
      bindLong(16, updated_time)
      // The two match keys bind last, at indexes 17 and 18, in the same order as the placeholders
      // in the WHERE clause.
      bindString(17, local_id_)
      bindString(18, local_parent_id_)
    }
    // Listeners are reached through the table name emitted here. Every query on asset_detail_cache
    // is therefore told to re-run after this call, even when no row matched.
    notifyQueries(2138724925) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Uses the same SET list as updateWithLocalParent, but matches by local_id_ together with a
   * non-null parent_id_. parent_id_ is always compared with =, so a row whose parent_id is NULL
   * never matches.
   */
  fun updateWithParent(
    parent_id: String?,
    fid: String?,
    name: String,
    sort_order: Long,
    origin_url: String?,
    preview_url: String?,
    detail_url: String?,
    supply_1: String?,
    local_id: String?,
    local_parent_id: String?,
    upload_state: String?,
    origin_path: String?,
    result_path: String?,
    origin_copy: String?,
    result_copy: String?,
    created_time: Long,
    updated_time: Long,
    local_id_: String?,
    parent_id_: String,
  ) {
    // Only the local_id test switches between IS and =. For example, local_id_ = null with
    // parent_id_ = "p1" updates the rows under p1 that have no local_id.
    driver.execute(
      identifier = null,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET parent_id=IFNULL(?, parent_id),fid = IFNULL(?, fid),name=?,sort_order=?,origin_url=?,preview_url=?,detail_url=IFNULL(?,detail_url),
          |                                                                            supply_1=?,
          |                                                                            local_id=IFNULL(?,local_id),
          |                                                                            local_parent_id=IFNULL(?, local_parent_id),
          |                                                                            upload_state=IFNULL(?,upload_state),
          |                                                                            origin_path=?,
          |                                                                            result_path=?,
          |                                                                            origin_copy=?,
          |                                                                            result_copy=?,
          |                                                                            created_time=?,
          |                                                                            updated_time=?
          |WHERE local_id ${ if (local_id_ == null) "IS" else "=" } ? AND parent_id = ?
          """.trimMargin(),
      parameters = 19
    ) {
      bindString(0, parent_id)
      bindString(1, fid)
      bindString(2, name)
      bindLong(3, sort_order)
      bindString(4, origin_url)
      bindString(5, preview_url)
      bindString(6, detail_url)
      bindString(7, supply_1)
      bindString(8, local_id)
      bindString(9, local_parent_id)
      bindString(10, upload_state)
      bindString(11, origin_path)
      bindString(12, result_path)
      bindString(13, origin_copy)
      bindString(14, result_copy)
      bindLong(15, created_time)
      bindLong(16, updated_time)
      bindString(17, local_id_)
      bindString(18, parent_id_)
    }
    notifyQueries(1050850695) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Updates by fid and, unlike the other full updates, sets parent_id directly and never changes
   * fid itself. detail_url, local_id, local_parent_id and upload_state still keep their stored
   * values when given null.
   */
  fun updateAllFields(
    parent_id: String,
    name: String,
    sort_order: Long,
    origin_url: String?,
    preview_url: String?,
    detail_url: String?,
    supply_1: String?,
    local_id: String?,
    local_parent_id: String?,
    upload_state: String?,
    origin_path: String?,
    result_path: String?,
    origin_copy: String?,
    result_copy: String?,
    created_time: Long,
    updated_time: Long,
    fid: String,
  ) {
    driver.execute(
      identifier = -739272545,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET parent_id=?, name=?,sort_order=?,origin_url=?,preview_url=?,detail_url=IFNULL(?,detail_url),
          |                                                                            supply_1=?,
          |                                                                            local_id=IFNULL(?,local_id),
          |                                                                            local_parent_id=IFNULL(?, local_parent_id),
          |                                                                            upload_state=IFNULL(?,upload_state),
          |                                                                            origin_path=?,
          |                                                                            result_path=?,
          |                                                                            origin_copy=?,
          |                                                                            result_copy=?,
          |                                                                            created_time=?,
          |                                                                            updated_time=?
          |WHERE fid = ?
          """.trimMargin(),
      parameters = 17
    ) {
      bindString(0, parent_id)
      bindString(1, name)
      bindLong(2, sort_order)
      bindString(3, origin_url)
      bindString(4, preview_url)
      bindString(5, detail_url)
      bindString(6, supply_1)
      bindString(7, local_id)
      bindString(8, local_parent_id)
      bindString(9, upload_state)
      bindString(10, origin_path)
      bindString(11, result_path)
      bindString(12, origin_copy)
      bindString(13, result_copy)
      bindLong(14, created_time)
      bindLong(15, updated_time)
      // fid binds last at index 16, matching the single placeholder in the WHERE clause. Since fid
      // is not among the SET values, the earlier indexes sit one lower than in updateWithParent.
      bindString(16, fid)
    }
    notifyQueries(-739272545) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Returns SQLite's changes(), the number of rows altered by the latest completed INSERT, UPDATE
   * or DELETE on the same connection. The value is only meaningful when executed right after the
   * write it measures, on that connection. For example, read it after updateWithOptionalFields to
   * see whether any row matched. As an ExecutableQuery it has no listeners and does not re-run on
   * table changes.
   */
  fun getChangeCount(): ExecutableQuery<Long> = Query(349446938, driver, "AssetDetail.sq",
      "selectChanges", "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Matches on local_id alone, so every row sharing that local_id gets the same values. When
   * localId is null, every row with a NULL local_id is updated. Takes 18 parameters because there
   * is only one WHERE key.
   */
  fun updateWithOptionalFields(
    parent_id: String?,
    fid: String?,
    name: String,
    sort_order: Long,
    origin_url: String?,
    preview_url: String?,
    detail_url: String?,
    supply_1: String?,
    local_id: String?,
    local_parent_id: String?,
    upload_state: String?,
    origin_path: String?,
    result_path: String?,
    origin_copy: String?,
    result_copy: String?,
    created_time: Long,
    updated_time: Long,
    localId: String?,
  ) {
    driver.execute(
      identifier = null,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET parent_id=IFNULL(?, parent_id),fid = IFNULL(?, fid),name=?,sort_order=?,origin_url=?,preview_url=?,detail_url=IFNULL(?,detail_url),
          |                                                                            supply_1=?,
          |                                                                            local_id=IFNULL(?,local_id),
          |                                                                            local_parent_id=IFNULL(?, local_parent_id),
          |                                                                            upload_state=IFNULL(?,upload_state),
          |                                                                            origin_path=?,
          |                                                                            result_path=?,
          |                                                                            origin_copy=?,
          |                                                                            result_copy=?,
          |                                                                            created_time=?,
          |                                                                            updated_time=?
          |WHERE local_id ${ if (localId == null) "IS" else "=" } ?
          """.trimMargin(),
      parameters = 18
    ) {
      bindString(0, parent_id)
      bindString(1, fid)
      bindString(2, name)
      bindLong(3, sort_order)
      bindString(4, origin_url)
      bindString(5, preview_url)
      bindString(6, detail_url)
      bindString(7, supply_1)
      bindString(8, local_id)
      bindString(9, local_parent_id)
      bindString(10, upload_state)
      bindString(11, origin_path)
      bindString(12, result_path)
      bindString(13, origin_copy)
      bindString(14, result_copy)
      bindLong(15, created_time)
      bindLong(16, updated_time)
      // localId, not local_id, is the match key. local_id at index 8 is the new value and goes
      // through IFNULL.
      bindString(17, localId)
    }
    notifyQueries(1776459448) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Removes every row under parent_id in one statement. The column is compared with =, so rows
   * with a NULL parent_id are never removed here.
   */
  fun deleteByParentId(parent_id: String) {
    driver.execute(
      identifier = -1788616826,
      sql =
          """
          |DELETE FROM asset_detail_cache
          |WHERE parent_id = ?
          """.trimMargin(),
      parameters = 1
    ) {
      bindString(0, parent_id)
    }
    notifyQueries(-1788616826) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * A null local_id switches the test to IS ?, which deletes every row whose local_id is NULL
   * rather than none.
   */
  fun deleteByLocalId(local_id: String?) {
    driver.execute(
      identifier = null,
      sql =
          """
          |DELETE FROM asset_detail_cache
          |WHERE local_id ${ if (local_id == null) "IS" else "=" } ?
          """.trimMargin(),
      parameters = 1
    ) {
      bindString(0, local_id)
    }
    notifyQueries(-916395658) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Sets upload_state as given, null included, and moves the matched rows to parent_id. Both
   * changes are made by a single statement, so they apply together.
   */
  fun updateUploadStateAndParent(
    upload_state: String?,
    parent_id: String,
    local_id: String?,
  ) {
    driver.execute(
      identifier = null,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET upload_state = ?,parent_id = ?
          |WHERE local_id ${ if (local_id == null) "IS" else "=" } ?
          """.trimMargin(),
      parameters = 3
    ) {
      bindString(0, upload_state)
      bindString(1, parent_id)
      bindString(2, local_id)
    }
    notifyQueries(-1385794990) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Deletes every row with this fid; if several rows share the fid, all of them are removed.
   */
  fun deleteByFid(fid: String) {
    driver.execute(
      identifier = 146870049,
      sql =
          """
          |DELETE FROM asset_detail_cache
          |WHERE fid = ?
          """.trimMargin(),
      parameters = 1
    ) {
      bindString(0, fid)
    }
    notifyQueries(146870049) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Writes name, detail_url and updated_time together for the given fid; a null detail_url clears
   * that column.
   */
  fun updateNameAndDetail(
    name: String,
    detail_url: String?,
    updated_time: Long,
    fid: String,
  ) {
    driver.execute(
      identifier = -1112553725,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET name = ?, detail_url = ?, updated_time = ?
          |WHERE fid = ?
          """.trimMargin(),
      parameters = 4
    ) {
      bindString(0, name)
      bindString(1, detail_url)
      bindLong(2, updated_time)
      bindString(3, fid)
    }
    notifyQueries(-1112553725) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Sets is_uploading for the rows with this fid. clearUploadingFlags later resets only rows whose
   * value equals 1.
   */
  fun updateIsUploading(
    is_uploading: String?,
    fid: String,
  ) {
    driver.execute(
      identifier = 819593023,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET is_uploading = ?
          |WHERE fid = ?
          """.trimMargin(),
      parameters = 2
    ) {
      bindString(0, is_uploading)
      bindString(1, fid)
    }
    notifyQueries(819593023) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Same flag write, keyed by local_id; a null local_id targets the rows with a NULL local_id
   * through IS.
   */
  fun updateIsUploadingByLocalId(
    is_uploading: String?,
    local_id: String?,
  ) {
    driver.execute(
      identifier = null,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET is_uploading = ?
          |WHERE local_id ${ if (local_id == null) "IS" else "=" } ?
          """.trimMargin(),
      parameters = 2
    ) {
      bindString(0, is_uploading)
      bindString(1, local_id)
    }
    notifyQueries(-1366336488) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Sets only upload_state for the rows matching local_id. is_uploading keeps its stored value,
   * unlike updateUploadingByLocalId, which writes both.
   */
  fun updateUploadStateByLocalId(
    upload_state: String?,
    local_id: String?,
  ) {
    driver.execute(
      identifier = null,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET upload_state = ?
          |WHERE local_id ${ if (local_id == null) "IS" else "=" } ?
          """.trimMargin(),
      parameters = 2
    ) {
      bindString(0, upload_state)
      bindString(1, local_id)
    }
    notifyQueries(-1385156247) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Writes is_uploading and upload_state in one statement by local_id. Binding order is
   * is_uploading, then upload_state, then the key.
   */
  fun updateUploadingByLocalId(
    is_uploading: String?,
    upload_state: String?,
    local_id: String?,
  ) {
    driver.execute(
      identifier = null,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET is_uploading = ?, upload_state = ?
          |WHERE local_id ${ if (local_id == null) "IS" else "=" } ?
          """.trimMargin(),
      parameters = 3
    ) {
      bindString(0, is_uploading)
      bindString(1, upload_state)
      bindString(2, local_id)
    }
    notifyQueries(1487437655) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * The fid-keyed counterpart of updateUploadingByLocalId. fid is non-null, so the WHERE text
   * never changes and a constant identifier is used.
   */
  fun updateUploadingState(
    is_uploading: String?,
    upload_state: String?,
    fid: String,
  ) {
    driver.execute(
      identifier = -1302753120,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET is_uploading = ?, upload_state = ?
          |WHERE fid = ?
          """.trimMargin(),
      parameters = 3
    ) {
      bindString(0, is_uploading)
      bindString(1, upload_state)
      bindString(2, fid)
    }
    notifyQueries(-1302753120) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Same write as updateResultPaths, including result_copy = 1, but rows are located by local_id
   * with the usual IS or = switch.
   */
  fun updateResultPathsByLocalId(
    result_path: String?,
    detail_url: String?,
    local_id: String?,
  ) {
    driver.execute(
      identifier = null,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET result_path = ?, detail_url = ?, result_copy = 1
          |WHERE local_id ${ if (local_id == null) "IS" else "=" } ?
          """.trimMargin(),
      parameters = 3
    ) {
      bindString(0, result_path)
      bindString(1, detail_url)
      bindString(2, local_id)
    }
    notifyQueries(-1678181628) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Stores the origin location and sets origin_copy to 1 for the rows matching local_id; it
   * mirrors updateResultPathsByLocalId for the origin columns.
   */
  fun updateOriginPaths(
    origin_path: String?,
    origin_url: String?,
    local_id: String?,
  ) {
    driver.execute(
      identifier = null,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET origin_path = ?, origin_url = ?, origin_copy = 1
          |WHERE local_id ${ if (local_id == null) "IS" else "=" } ?
          """.trimMargin(),
      parameters = 3
    ) {
      bindString(0, origin_path)
      bindString(1, origin_url)
      bindString(2, local_id)
    }
    notifyQueries(895156443) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Changes one ordering value. DetailByParentQuery and DetailByLocalParentQuery sort by
   * sort_order ascending, so their next run reflects it. Rows with equal sort_order values are
   * left in whatever relative order SQLite returns.
   */
  fun updateSortOrder(sort_order: Long, fid: String) {
    driver.execute(
      identifier = -1079029657,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET sort_order = ?
          |WHERE fid = ?
          """.trimMargin(),
      parameters = 2
    ) {
      bindLong(0, sort_order)
      bindString(1, fid)
    }
    notifyQueries(-1079029657) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * Wraps the single ext value in ExtFromLocalFidQuery. A matching row with NULL ext still yields
   * an object, while no matching row yields no result.
   */
  fun queryExtFromLocalFid(local_id: String?): Query<ExtFromLocalFidQuery> = queryExtFromLocalFid(local_id) { ext ->
    ExtFromLocalFidQuery(
      ext
    )
  }

  /**
   * The mapper receives column 0 as a nullable string. executeAsOneOrNull on the result separates
   * a missing row (null) from a row whose ext is NULL (an object holding null).
   */
  fun <T : Any> queryExtFromLocalFid(local_id: String?, mapper: (String?) -> T): Query<T> = LocalFidExtQuery(local_id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Resets is_uploading to 0 on every row where it equals 1. The statement has no parameters, so
   * no binder block is passed. Rows holding any other value, NULL included, are left as they are.
   */
  fun clearUploadingFlags() {
    driver.execute(
      identifier = -373522378,
      sql =
          """
          |UPDATE asset_detail_cache
          |SET is_uploading=0
          |WHERE is_uploading = 1
          """.trimMargin(),
      parameters = 0
    )
    // Notifies even if no row had the flag set, so listening queries re-run after every call.
    notifyQueries(-373522378) { emit ->
      emit("asset_detail_cache")
    }
  }

  /**
   * parent_id is captured at construction, and each execute call runs the SELECT again with it.
   * Query stores the row mapper passed from the outer method.
   */
  private inner class DetailByParentQuery<out T : Any>(
    private val parent_id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Runs on every execution and caches nothing, so each result reflects the table at that
     * moment.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Column order in this SELECT defines the cursor indexes the mapper reads. ORDER BY
      // sort_order ASC returns the smallest value first, for example 0, 1, then 5.
      val get_ = driver.executeQuery(
        identifier = 1876825832,
        sql = """
        |SELECT asset_detail_cache._id, asset_detail_cache.parent_id, asset_detail_cache.fid, asset_detail_cache.name, asset_detail_cache.sort_order, asset_detail_cache.origin_url, asset_detail_cache.preview_url, asset_detail_cache.detail_url, asset_detail_cache.supply_1, asset_detail_cache.supply_2, asset_detail_cache.supply_3, asset_detail_cache.local_id, asset_detail_cache.local_parent_id, asset_detail_cache.upload_state, asset_detail_cache.is_uploading, asset_detail_cache.origin_path, asset_detail_cache.result_path, asset_detail_cache.origin_copy, asset_detail_cache.result_copy, asset_detail_cache.created_time, asset_detail_cache.updated_time, asset_detail_cache.ext FROM asset_detail_cache
        |WHERE parent_id = ?
        |ORDER BY sort_order ASC
        """.trimMargin(),
        mapper = mapper,
        parameters = 1
      ) {
        bindString(0, parent_id)
      }
      return get_
    }

    /**
     * Listening on the table name ties this query to every notifyQueries call in the class, since
     * each of them emits asset_detail_cache.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("asset_detail_cache", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("asset_detail_cache", listener = listener)
    }

    /**
     * Label shown when the query object is printed.
     */
    override fun toString(): String = "AssetDetail.sq:queryDetailByParentId"
  }

  private inner class DetailByLocalParentQuery<out T : Any>(
    private val local_parent_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The identifier is null because the WHERE text depends on local_parent_id. A null value
      // gives local_parent_id IS ?, which matches rows with no local parent.
      val get_ = driver.executeQuery(
        identifier = null,
        sql = """
        |SELECT asset_detail_cache._id, asset_detail_cache.parent_id, asset_detail_cache.fid, asset_detail_cache.name, asset_detail_cache.sort_order, asset_detail_cache.origin_url, asset_detail_cache.preview_url, asset_detail_cache.detail_url, asset_detail_cache.supply_1, asset_detail_cache.supply_2, asset_detail_cache.supply_3, asset_detail_cache.local_id, asset_detail_cache.local_parent_id, asset_detail_cache.upload_state, asset_detail_cache.is_uploading, asset_detail_cache.origin_path, asset_detail_cache.result_path, asset_detail_cache.origin_copy, asset_detail_cache.result_copy, asset_detail_cache.created_time, asset_detail_cache.updated_time, asset_detail_cache.ext FROM asset_detail_cache
        |WHERE local_parent_id ${ if (local_parent_id == null) "IS" else "=" } ?
        |ORDER BY sort_order ASC
        """.trimMargin(),
        mapper = mapper,
        parameters = 1
      ) {
        bindString(0, local_parent_id)
      }
      return get_
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("asset_detail_cache", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("asset_detail_cache", listener = listener)
    }

    override fun toString(): String = "AssetDetail.sq:queryDetailByLocalParentId"
  }

  /**
   * Holds three filter values; the two nullable ones each change the SQL text, so four statement
   * shapes are possible.
   */
  private inner class NotUploadsByParentQuery<out T : Any>(
    private val parent_id: String,
    private val upload_state: String?,
    private val is_uploading: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // For upload_state = "x" the clause reads upload_state <> ?. That skips rows holding "x" and
      // also rows whose upload_state is NULL, because a comparison with NULL is not true. For
      // upload_state = null it reads IS NOT ?, which returns every row with a non-null
      // upload_state. is_uploading switches between IS and = in the usual way.
      val get_ = driver.executeQuery(
        identifier = null,
        sql = """
        |SELECT asset_detail_cache._id, asset_detail_cache.parent_id, asset_detail_cache.fid, asset_detail_cache.name, asset_detail_cache.sort_order, asset_detail_cache.origin_url, asset_detail_cache.preview_url, asset_detail_cache.detail_url, asset_detail_cache.supply_1, asset_detail_cache.supply_2, asset_detail_cache.supply_3, asset_detail_cache.local_id, asset_detail_cache.local_parent_id, asset_detail_cache.upload_state, asset_detail_cache.is_uploading, asset_detail_cache.origin_path, asset_detail_cache.result_path, asset_detail_cache.origin_copy, asset_detail_cache.result_copy, asset_detail_cache.created_time, asset_detail_cache.updated_time, asset_detail_cache.ext FROM asset_detail_cache
        |WHERE parent_id = ? AND upload_state ${ if (upload_state == null) "IS NOT" else "<>" } ? AND is_uploading ${ if (is_uploading == null) "IS" else "=" } ?
        """.trimMargin(),
        mapper = mapper,
        parameters = 3
      ) {
        bindString(0, parent_id)
        bindString(1, upload_state)
        bindString(2, is_uploading)
      }
      return get_
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("asset_detail_cache", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("asset_detail_cache", listener = listener)
    }

    override fun toString(): String = "AssetDetail.sq:queryNotUploadsByParentId"
  }

  /**
   * Holds local_parent_id and upload_state for re-running. Both may be null, and each changes the
   * SQL text independently.
   */
  private inner class NotUploadsByLocalParentQuery<out T : Any>(
    private val local_parent_id: String?,
    private val upload_state: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Unlike the parent_id form, there is no is_uploading test, so rows come back whether or not
      // an upload is marked in progress.
      val get_ = driver.executeQuery(
        identifier = null,
        sql = """
        |SELECT asset_detail_cache._id, asset_detail_cache.parent_id, asset_detail_cache.fid, asset_detail_cache.name, asset_detail_cache.sort_order, asset_detail_cache.origin_url, asset_detail_cache.preview_url, asset_detail_cache.detail_url, asset_detail_cache.supply_1, asset_detail_cache.supply_2, asset_detail_cache.supply_3, asset_detail_cache.local_id, asset_detail_cache.local_parent_id, asset_detail_cache.upload_state, asset_detail_cache.is_uploading, asset_detail_cache.origin_path, asset_detail_cache.result_path, asset_detail_cache.origin_copy, asset_detail_cache.result_copy, asset_detail_cache.created_time, asset_detail_cache.updated_time, asset_detail_cache.ext FROM asset_detail_cache
        |WHERE local_parent_id ${ if (local_parent_id == null) "IS" else "=" } ? AND upload_state ${ if (upload_state == null) "IS NOT" else "<>" } ?
        """.trimMargin(),
        mapper = mapper,
        parameters = 2
      ) {
        bindString(0, local_parent_id)
        bindString(1, upload_state)
      }
      return get_
    }

    override fun addListener(listener: Query.Listener) {
      driver.addListener("asset_detail_cache", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("asset_detail_cache", listener = listener)
    }

    override fun toString(): String = "AssetDetail.sq:queryNotUploadsByLocalParentId"
  }

  /**
   * Reads only the ext column for one local_id, with the usual IS or = switch for a null key.
   */
  private inner class LocalFidExtQuery<out T : Any>(
    private val local_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // LIMIT 1 caps the result at one row. With no ORDER BY, SQLite decides which row is picked
      // when several share the local_id.
      val get_ = driver.executeQuery(
        identifier = null,
        sql = """
        |SELECT ext FROM asset_detail_cache
        |WHERE local_id ${ if (local_id == null) "IS" else "=" } ?
        |LIMIT 1
        """.trimMargin(),
        mapper = mapper,
        parameters = 1
      ) {
        bindString(0, local_id)
      }
      return get_
    }

    /**
     * Though it reads a single column, it listens on the whole table, so any write to
     * asset_detail_cache triggers a re-run.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("asset_detail_cache", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("asset_detail_cache", listener = listener)
    }

    override fun toString(): String = "AssetDetail.sq:queryExtFromLocalFid"
  }
}
