package app.db

import callback.BooleanCallback
import data.sql.ValueListener

internal class CachedItemInsertBinder(
  private val cached_map: String?,
  private val update_time: Long?,
) : BooleanCallback {
  /**
   * Parameter indexes follow the order of the two placeholders in the INSERT.
   */
  override fun invoke(it: Any?): Any? {
    it as ValueListener
    it.onStringValue(0, cached_map)
    it.onLongValue(1, update_time)
    return kotlin.Unit
  }
}
