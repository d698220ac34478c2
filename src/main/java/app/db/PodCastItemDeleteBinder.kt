/*
 * Binds album_id at index 0 and track_id at index 1, matching the two placeholders in the WHERE
 * clause of deleteItem.
 */
package app.db

import kotlin.Function1 as BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

internal class PodCastItemDeleteBinder(
  private val album_id: String,
  private val track_id: String,
) : BooleanCallback<ValueListener, Unit> {
  override fun invoke(it: ValueListener) {
    it as ValueListener
    it.bindString(0, album_id)
    it.bindString(1, track_id)
    return kotlin.Unit
  }
}
