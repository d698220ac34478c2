/*
 * Copies one cursor row into a positional array and returns whatever the row mapper builds from
 * it, so array index n always holds column n.
 */
package asset.cache

import app.functions.BooleanCallback
import transfer.RowMapper
import app.cash.sqldelight.db.SqlCursor as QueryCursor

// Reads the 43 columns of the current row into an array and hands it to the row mapper.
class CursorRowArrayMapperTwo(
  @JvmField val rowMapper: RowMapper,
) : BooleanCallback<Any?, Any?> {
  /**
   * The argument must be a cursor already positioned on a row, because each column is read
   * directly and the cursor is never advanced here.
   */
  override fun invoke(p1: Any?): Any? {
    return (p1 as QueryCursor).let {
      // Columns 0-5, 7, 8, 33 and 34 are required and throw NullPointerException when null.
      // Columns 22-29 are read as nullable longs, so index 28 may hold null while index 7 may not.
      rowMapper(arrayOf<Any?>(it.getLong(0)!!, it.getString(1)!!, it.getString(2)!!,
          it.getString(3)!!, it.getString(4)!!, it.getLong(5)!!, it.getString(6), it.getLong(7)!!,
          it.getLong(8)!!, it.getString(9), it.getString(10), it.getString(11), it.getString(12),
          it.getString(13), it.getString(14), it.getString(15), it.getString(16), it.getString(17),
          it.getString(18), it.getString(19), it.getString(20), it.getString(21), it.getLong(22),
          it.getLong(23), it.getLong(24), it.getLong(25), it.getLong(26), it.getLong(27),
          it.getLong(28), it.getLong(29), it.getString(30), it.getString(31), it.getString(32),
          it.getLong(33)!!, it.getLong(34)!!, it.getString(35), it.getString(36), it.getString(37),
          it.getString(38), it.getString(39), it.getString(40), it.getString(41),
          it.getString(42)))
    }
  }
}
