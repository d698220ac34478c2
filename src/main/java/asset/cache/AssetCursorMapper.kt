/*
 * Turns the current row of a SqlCursor into whatever the given AssetFactory returns. It reads 22
 * columns and passes them to the factory in column order.
 */
package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2
import functions.AssetFactory
import app.functions.BooleanCallback

class AssetCursorMapper(val factory: AssetFactory) : BooleanCallback<Any, Any> {
    /**
     * Columns 0 and 4, 19 and 20 are read as Long, and all the others as String. Columns 0 to 4,
     * 19 and 20 use !!, so a null in any of them throws NullPointerException.
     */
    override fun invoke(p1: Any): Any
        { val p = p1 as Cursor2; return factory(p.getLong(0)!!, p.getString(1)!!, p.getString(2)!!, p.getString(3)!!, p.getLong(4)!!, p.getString(5), p.getString(6), p.getString(7), p.getString(8), p.getString(9), p.getString(10), p.getString(11), p.getString(12), p.getString(13), p.getString(14), p.getString(15), p.getString(16), p.getString(17), p.getString(18), p.getLong(19)!!, p.getLong(20)!!, p.getString(21)) }
}
