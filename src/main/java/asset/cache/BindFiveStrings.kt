package asset.cache

import callback.BooleanCallback
import data.sql.ValueListener

/**
 * Binds five strings to indexes 0 through 4, so the constructor argument order must match the
 * placeholder order.
 */
class BindFiveStrings(
    val firstValue: String,
    val secondValue: String,
    val thirdValue: String,
    val fourthValue: String,
    val fifthValue: String,
) : BooleanCallback {
    /**
     * The cast fails if the listener is not a ValueListener. For example, fifthValue lands at
     * index 4.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).onStringValue(0, firstValue)
        listener.onStringValue(1, secondValue)
        listener.onStringValue(2, thirdValue)
        listener.onStringValue(3, fourthValue)
        listener.onStringValue(4, fifthValue)
    }
}
