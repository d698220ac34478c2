/*
 * Binds two strings to parameters 0 and 1 of a prepared statement.
 */
package asset.cache

import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

class BindStringPairThree(
    val firstValue: String,
    val secondValue: String,
) : BooleanCallback<Any?, Any?> {
    /**
     * The argument must be a SqlPreparedStatement, or the cast throws before anything is bound.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).bindString(0, firstValue)
        listener.bindString(1, secondValue)
    }
}
