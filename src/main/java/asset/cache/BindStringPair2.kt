package asset.cache

import callback.BooleanCallback
import data.sql.ValueListener

/**
 * Binds two strings to parameter indexes 0 and 1, in constructor order.
 */
class BindStringPair2(
    val firstValue: String,
    val secondValue: String,
) : BooleanCallback {
    /**
     * The indexes are zero-based, and the cast throws on a non-ValueListener.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).onStringValue(0, firstValue)
        listener.onStringValue(1, secondValue)
    }
}
