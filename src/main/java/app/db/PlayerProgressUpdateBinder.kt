/*
 * Binds the three values of the progress update to a prepared statement.
 */
package app.db

import kotlin.Function1 as BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

internal class PlayerProgressUpdateBinder(
  private val playerProgress: Long?,
  private val albumId: String,
  private val trackId: String,
) : BooleanCallback<ValueListener, Unit> {
  override fun invoke(it: ValueListener) {
    it as ValueListener
    // The index order follows the SQL text: the SET value comes first, then the album and track
    // keys of the WHERE clause.
    it.bindLong(0, playerProgress)
    it.bindString(1, albumId)
    it.bindString(2, trackId)
    return kotlin.Unit
  }
}
