package asset.cache

import callback.BooleanCallback
import data.sql.ValueListener

/**
 * Binds a long at index 0 and a string at index 1.
 */
class BindLongAndString(
    val id: Long,
    val value: String,
) : BooleanCallback {
    /**
     * The first placeholder takes the id, the second takes the value.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).onLongValue(0, id)
        listener.onStringValue(1, value)
    }
}
