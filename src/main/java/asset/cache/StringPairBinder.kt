/*
 * Binds first to parameter index 0 and second to index 1 of a SqlPreparedStatement, then returns
 * Unit.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

class StringPairBinder(
    val first: String,
    val second: String
) : BooleanCallback<Any, Any> {
    override fun invoke(p1: Any): Any
        { val p = p1 as ValueListener
p.bindString(0, first)
p.bindString(1, second)
return Unit }
}
