/*
 * Binds its single string to parameter index 0 of a SqlPreparedStatement and returns Unit.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

class StringBinder(val value: String) : BooleanCallback<Any, Any> {
    override fun invoke(p1: Any): Any
        { val p = p1 as ValueListener
p.bindString(0, value)
return Unit }
}
