package asset.cache

import data.sql.Cursor2
import functions.BooleanCallback

/**
 * Reads column 0 as a nullable string and hands it to delegate; its result is returned unchanged.
 */
class StringCursorMapper(@JvmField val delegate: BooleanCallback) : BooleanCallback {
    override fun invoke(cursor: Any?): Any? {
        cursor as Cursor2
        val value = cursor.getString(0)
        return delegate(value)
    }
}
