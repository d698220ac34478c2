package asset.cache

import data.sql.ValueListener
import functions.BooleanCallback

/**
 * Binds first at index 0 and second at index 1, matching placeholder order.
 */
class BindStringPair(@JvmField val first: String, @JvmField val second: String) : BooleanCallback {
    override fun invoke(listener: Any?): Any? {
        listener as ValueListener
        listener.onStringValue(0, first)
        listener.onStringValue(1, second)
        return Unit
    }
}
