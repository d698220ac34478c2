package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2
import app.functions.BooleanCallback

// Returns the first column of a row as a non-null long.
public class FirstLongColumnMapper() : BooleanCallback<Any?, Any?> {
  /**
   * A null in column 0 throws through the assertion, so the query must never yield a null there.
   */
  override fun invoke(cursor: Any?): Any? {
     (cursor as Cursor2)
    val value: Long = cursor.getLong(0)!!
    return value
  }
}
