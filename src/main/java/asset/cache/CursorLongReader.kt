/*
 * Reads column 0 of the current SqlCursor row as a Long and throws NullPointerException if it is
 * null.
 */
package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2
import app.functions.BooleanCallback

class CursorLongReader : BooleanCallback<Any, Any> {
    override fun invoke(p1: Any): Any
        { val p = p1 as Cursor2; return p.getLong(0)!! }
}
