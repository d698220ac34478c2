/*
 * Turns the current cursor row into one call of the injected factory, passing the columns in order
 * so that column n becomes the factory's parameter n+1.
 */
package asset.cache

import callbacks.AssetDetailFactory
import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlCursor as QueryCursor

// Reads the 22 columns of the current row and passes them to the entity mapper.
class CursorEntityMapper(
  @JvmField val entityMapper: AssetDetailFactory,
) : BooleanCallback<Any?, Any?> {
  override fun invoke(p1: Any?): Any? {
    return (p1 as QueryCursor).let {
      // Columns 0-4, 19 and 20 must be non-null or !! throws NullPointerException, while the other
      // columns pass through as null.
      entityMapper(it.getLong(0)!!, it.getString(1)!!, it.getString(2)!!, it.getString(3)!!,
          it.getLong(4)!!, it.getString(5), it.getString(6), it.getString(7), it.getString(8),
          it.getString(9), it.getString(10), it.getString(11), it.getString(12), it.getString(13),
          it.getString(14), it.getString(15), it.getString(16), it.getString(17), it.getString(18),
          it.getLong(19)!!, it.getLong(20)!!, it.getString(21))
    }
  }
}
