package asset.cache

import data.sql.Cursor2
import data.sql.callback.BooleanCallback

// Returns the first column of a row as a non-null long.
public class FirstLongColumnMapper() : BooleanCallback {
  /**
   * A null in column 0 throws through the assertion, so the query must never yield a null there.
   */
  override fun invoke(cursor: Any?): Any? {
     (cursor as Cursor2)
    val value: Long = cursor.getLong(0)!!
    return value
  }
}
