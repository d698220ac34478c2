package asset.cache

import callback.BooleanCallback
import data.sql.ValueListener

/**
 * Binds three strings to parameter indexes 0, 1 and 2, in constructor order.
 */
class BindThreeStrings2(
    val firstValue: String,
    val secondValue: String,
    val thirdValue: String,
) : BooleanCallback {
    /**
     * The listener must be a ValueListener, or the cast throws before anything is bound.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).onStringValue(0, firstValue)
        listener.onStringValue(1, secondValue)
        listener.onStringValue(2, thirdValue)
    }
}
