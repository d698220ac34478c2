/*
 * Maps a cursor row by handing its first column, which may be null, to mapper.
 */
package asset.cache

import app.cash.sqldelight.db.SqlCursor as Cursor2

class FirstStringColumnMapper(
    private val mapper: (String?) -> Any?,
) : (Cursor2) -> Any? {
    override fun invoke(cursor: Cursor2): Any? {
        return mapper(cursor.getString(0))
    }
}
