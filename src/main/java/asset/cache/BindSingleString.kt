/*
 * Binds the held string to parameter index 0 of the SQLDelight prepared statement it is given,
 * then returns Unit.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

class BindSingleString(@JvmField val value: String) : BooleanCallback<Any?, Any?> {
    override fun invoke(listener: Any?): Any? {
        listener as ValueListener
        listener.bindString(0, value)
        return Unit
    }
}
