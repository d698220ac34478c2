package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2
import app.functions.BooleanCallback

// Passes the first column of a row, as a string, to the mapper.
public class StringColumnMapper(
  public val mapper: BooleanCallback<Any?, Any?>
) : BooleanCallback<Any?, Any?> {
  /**
   * A null in column 0 is passed on as null. Only the first column is read.
   */
  override fun invoke(cursor: Any?): Any? {
     (cursor as Cursor2)
    val value: String? = cursor.getString(0)
    return this.mapper.invoke(value)
  }
}
