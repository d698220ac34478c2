package app.db

import callback.BooleanCallback
import data.sql.ValueListener

internal class PodCastItemDeleteBinder(
  private val album_id: String,
  private val track_id: String,
) : BooleanCallback {
  /**
   * Binds album_id then track_id to the two WHERE placeholders.
   */
  override fun invoke(it: Any?): Any? {
    it as ValueListener
    it.onStringValue(0, album_id)
    it.onStringValue(1, track_id)
    return kotlin.Unit
  }
}
