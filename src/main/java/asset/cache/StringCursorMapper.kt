/*
 * Reads column 0 of the cursor as a nullable string, passes it to the delegate and returns the
 * delegate's result.
 */
package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2
import app.functions.BooleanCallback

class StringCursorMapper(@JvmField val delegate: BooleanCallback<Any?, Any?>) : BooleanCallback<Any?, Any?> {
    override fun invoke(cursor: Any?): Any? {
        cursor as Cursor2
        val value = cursor.getString(0)
        return delegate(value)
    }
}
