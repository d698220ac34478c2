/*
 * Binds four values to a SqlPreparedStatement in parameter order 0 to 3, then returns Unit.
 */
package asset.cache

import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener
import app.functions.BooleanCallback

class StringStringLongStringBinder(
    val first: String,
    val second: String,
    val number: Long,
    val third: String
) : BooleanCallback<Any, Any> {
    override fun invoke(p1: Any): Any
        { val p = p1 as ValueListener
p.bindString(0, first)
p.bindString(1, second)
// Only index 2 takes a Long. Changing the parameter order in the statement means changing these
// indices to match.
p.bindLong(2, number)
p.bindString(3, third)
return Unit }
}
