/*
 * Binds first to statement parameter 0 and second to parameter 1; an argument that is not a
 * SqlPreparedStatement fails the cast.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

class BindStringPair(@JvmField val first: String, @JvmField val second: String) : BooleanCallback<Any?, Any?> {
    override fun invoke(listener: Any?): Any? {
        listener as ValueListener
        listener.bindString(0, first)
        listener.bindString(1, second)
        return Unit
    }
}
