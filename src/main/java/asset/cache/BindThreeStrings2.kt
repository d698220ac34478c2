/*
 * Binds three strings to parameters 0, 1 and 2, in constructor order.
 */
package asset.cache

import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

class BindThreeStrings2(
    val firstValue: String,
    val secondValue: String,
    val thirdValue: String,
) : BooleanCallback<Any?, Any?> {
    /**
     * The argument must be a SqlPreparedStatement, so the cast throws for any other type before
     * binding starts.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).bindString(0, firstValue)
        listener.bindString(1, secondValue)
        listener.bindString(2, thirdValue)
    }
}
