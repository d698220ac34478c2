package asset.cache

import callback.BooleanCallback
import data.sql.Cursor2

/**
 * Hands column 0 to the transform as a possibly null string.
 */
class CursorStringAdapter(
    val transform: BooleanCallback,
) : BooleanCallback {
    /**
     * A NULL in column 0 reaches the transform as null.
     */
    override fun invoke(cursor: Any?) = transform((cursor as Cursor2).getString(0))
}
