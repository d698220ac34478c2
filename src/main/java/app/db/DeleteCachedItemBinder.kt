/*
 * Binds the id to the one placeholder of the delete used by deleteCachedItem.
 */
package app.db

import kotlin.Function1 as BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

internal class DeleteCachedItemBinder(
  private val id: Long,
) : BooleanCallback<ValueListener, Unit> {
  override fun invoke(it: ValueListener) {
    it as ValueListener
    it.bindLong(0, id)
    return kotlin.Unit
  }
}
