/*
 * Reads columns 0 to 2 of the current cursor row and passes them to the given mapper, in the
 * select's order: id, cached_map, update_time.
 */
package app.db

import kotlin.Function1 as BooleanCallback
import kotlin.Function3 as ThreeArgFunction
import app.cash.sqldelight.db.SqlCursor

internal class CachedItemRowMapper(
  private val mapper: ThreeArgFunction<Long, String?, Long?, PodCastCachedItem>,
) : BooleanCallback<SqlCursor, PodCastCachedItem> {
  override fun invoke(it: SqlCursor): PodCastCachedItem {
    it as SqlCursor
    // A NULL id fails the !! assertion and throws.
    return mapper.invoke(
      it.getLong(0)!!,
      it.getString(1),
      it.getLong(2)
    )
  }
}
