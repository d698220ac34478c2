/*
 * Binds first, second and third to statement parameters 0, 1 and 2, so the query must take its
 * three string arguments in that order.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

class BindStringTriple(@JvmField val first: String, @JvmField val second: String, @JvmField val third: String) : BooleanCallback<Any?, Any?> {
    override fun invoke(listener: Any?): Any? {
        listener as ValueListener
        listener.bindString(0, first)
        listener.bindString(1, second)
        listener.bindString(2, third)
        return Unit
    }
}
