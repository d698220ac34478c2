/*
 * Binds five strings, in constructor order, to the zero-based parameters 0 to 4 of a prepared
 * statement.
 */
package asset.cache

import app.functions.BooleanCallback
import app.cash.sqldelight.db.SqlPreparedStatement as ValueListener

class BindFiveStrings(
    val firstValue: String,
    val secondValue: String,
    val thirdValue: String,
    val fourthValue: String,
    val fifthValue: String,
) : BooleanCallback<Any?, Any?> {
    /**
     * Casting to SqlPreparedStatement throws ClassCastException for any other argument, and no
     * parameters are bound.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).bindString(0, firstValue)
        listener.bindString(1, secondValue)
        listener.bindString(2, thirdValue)
        listener.bindString(3, fourthValue)
        listener.bindString(4, fifthValue)
    }
}
