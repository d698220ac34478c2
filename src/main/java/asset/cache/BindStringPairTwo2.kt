package asset.cache

import callback.BooleanCallback
import data.sql.ValueListener

/**
 * Binds two strings to indexes 0 and 1, in the order they were passed.
 */
class BindStringPairTwo2(
    val firstValue: String,
    val secondValue: String,
) : BooleanCallback {
    /**
     * The cast throws if the listener is not a ValueListener.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).onStringValue(0, firstValue)
        listener.onStringValue(1, secondValue)
    }
}
