/*
 * Reads column 0 of the current cursor row as a nullable String and returns what transform returns
 * for it.
 */
package asset.cache

import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlCursor as Cursor2

class CursorStringAdapter(
    val transform: BooleanCallback<Any?, Any?>,
) : BooleanCallback<Any?, Any?> {
    override fun invoke(cursor: Any?) = transform((cursor as Cursor2).getString(0))
}
