/*
 * Reads columns 0 to 8 of the current cursor row, in the SELECT order of queryAllPodCast, and
 * hands them to the nine-argument mapper.
 */
package app.db

import kotlin.Function1 as BooleanCallback
import kotlin.Function9 as NineArgFunction
import app.cash.sqldelight.db.SqlCursor

internal class PodCastItemRowMapper(
  private val mapper: NineArgFunction<Long, String, String, String?, String?, String?, Long?, Long?,
      Long?, PodCastItem>,
) : BooleanCallback<SqlCursor, PodCastItem> {
  override fun invoke(it: SqlCursor): PodCastItem {
    it as SqlCursor
    // id, album_id and track_id are asserted non-null and throw on NULL. The other six columns
    // pass nulls through.
    return mapper.invoke(
      it.getLong(0)!!,
      it.getString(1)!!,
      it.getString(2)!!,
      it.getString(3),
      it.getString(4),
      it.getString(5),
      it.getLong(6),
      it.getLong(7),
      it.getLong(8)
    )
  }
}
