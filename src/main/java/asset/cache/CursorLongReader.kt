package asset.cache

import data.sql.Cursor2
import functions.BooleanCallback

/**
 * Returns column 0 as Long; throws if that column is null.
 */
class CursorLongReader : BooleanCallback {
    override fun invoke(p1: Any): Any
        { val p = p1 as Cursor2; return p.getLong(0)!! }
}
