package app.db

import callback.BooleanCallback
import data.sql.ValueListener

internal class PlayerProgressUpdateBinder(
  private val playerProgress: Long?,
  private val albumId: String,
  private val trackId: String,
) : BooleanCallback {
  /**
   * Binds progress, then the two keys, matching the SET and WHERE placeholder order.
   */
  override fun invoke(it: Any?): Any? {
    it as ValueListener
    it.onLongValue(0, playerProgress)
    it.onStringValue(1, albumId)
    it.onStringValue(2, trackId)
    return kotlin.Unit
  }
}
