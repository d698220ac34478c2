/*
 * Binds the insert values to a prepared statement: cached_map at index 0 and update_time at index
 * 1. A null in either binds as null.
 */
package app.db

import kotlin.Function1 as BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

internal class CachedItemInsertBinder(
  private val cached_map: String?,
  private val update_time: Long?,
) : BooleanCallback<ValueListener, Unit> {
  override fun invoke(it: ValueListener) {
    it as ValueListener
    it.bindString(0, cached_map)
    it.bindLong(1, update_time)
    return kotlin.Unit
  }
}
