/*
 * Binds the id as a Long to parameter 0 and the value as a String to parameter 1 of a prepared
 * statement.
 */
package asset.cache

import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

class BindLongAndString(
    val id: Long,
    val value: String,
) : BooleanCallback<Any?, Any?> {
    override fun invoke(listener: Any?) {
        (listener as ValueListener).bindLong(0, id)
        listener.bindString(1, value)
    }
}
