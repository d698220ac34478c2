/*
 * Fills three prepared-statement parameters: two ids, then one string.
 */
package asset.cache

import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

class BindLongsAndString(
    val firstId: Long?,
    val secondId: Long?,
    val value: String,
) : BooleanCallback<Any?, Any?> {
    /**
     * Either id may be null and then binds SQL NULL, while the string at index 2 is always
     * non-null.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).bindLong(0, firstId)
        listener.bindLong(1, secondId)
        listener.bindString(2, value)
    }
}
