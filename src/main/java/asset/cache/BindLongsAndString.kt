package asset.cache

import callback.BooleanCallback
import data.sql.ValueListener

/**
 * The two ids are nullable and are passed to onLongValue unchanged. Only the string is required.
 */
class BindLongsAndString(
    val firstId: Long?,
    val secondId: Long?,
    val value: String,
) : BooleanCallback {
    /**
     * The ids go to indexes 0 and 1, and the string to index 2.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).onLongValue(0, firstId)
        listener.onLongValue(1, secondId)
        listener.onStringValue(2, value)
    }
}
