/*
 * Reads 43 columns from the current SqlCursor row into an array in column order and hands that
 * array to a RowMapper. The layout matches what the AssetRecordFactory objects expect.
 */
package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2
import app.functions.BooleanCallback
import transfer.RowMapper

class AssetRowReader(val factory: RowMapper) : BooleanCallback<Any, Any> {
    /**
     * Columns 0 to 5, 7, 8, 33 and 34 use !!, so a null in any of them throws NullPointerException
     * here. Columns 0, 5, 7, 8 and 22 to 34 are read with getLong, and all the others with
     * getString.
     */
    override fun invoke(p1: Any): Any
        { val p = p1 as Cursor2; return factory(arrayOf(p.getLong(0)!!, p.getString(1)!!, p.getString(2)!!, p.getString(3)!!, p.getString(4)!!, p.getLong(5)!!, p.getString(6), p.getLong(7)!!, p.getLong(8)!!, p.getString(9), p.getString(10), p.getString(11), p.getString(12), p.getString(13), p.getString(14), p.getString(15), p.getString(16), p.getString(17), p.getString(18), p.getString(19), p.getString(20), p.getString(21), p.getLong(22), p.getLong(23), p.getLong(24), p.getLong(25), p.getLong(26), p.getLong(27), p.getLong(28), p.getLong(29), p.getString(30), p.getString(31), p.getString(32), p.getLong(33)!!, p.getLong(34)!!, p.getString(35), p.getString(36), p.getString(37), p.getString(38), p.getString(39), p.getString(40), p.getString(41), p.getString(42))) }
}
