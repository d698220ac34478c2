package app.db

import callback.BooleanCallback
import callback.ThreeArgFunction
import data.sql.SqlCursor

internal class CachedItemRowMapper(
  private val mapper: ThreeArgFunction<Long, String?, Long?, PodCastCachedItem>,
) : BooleanCallback {
  /**
   * Column order must match the SELECT: id, cached_map, update_time; only id is non-null.
   */
  override fun invoke(it: Any?): Any? {
    it as SqlCursor
    return mapper.invoke(
      it.getLong(0)!!,
      it.getString(1),
      it.getLong(2)
    )
  }
}
