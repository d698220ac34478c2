package asset.cache

import callback.BooleanCallback
import data.sql.ValueListener

/**
 * Binds two strings to zero-based indexes 0 and 1, in constructor order.
 */
class BindStringPairThree(
    val firstValue: String,
    val secondValue: String,
) : BooleanCallback {
    /**
     * The listener must be a ValueListener, or the cast fails before binding.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).onStringValue(0, firstValue)
        listener.onStringValue(1, secondValue)
    }
}
