package app.db

import callback.BooleanCallback
import data.sql.ValueListener

internal class DeleteCachedItemBinder(
  private val id: Long,
) : BooleanCallback {
  /**
   * Binds the id to the single placeholder of the delete statement.
   */
  override fun invoke(it: Any?): Any? {
    it as ValueListener
    it.onLongValue(0, id)
    return kotlin.Unit
  }
}
