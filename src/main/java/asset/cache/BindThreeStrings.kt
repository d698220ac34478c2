package asset.cache

import data.sql.ValueListener
import functions.BooleanCallback

/**
 * Binds three strings to parameter indexes 0, 1 and 2 in that order; the order must match the
 * statement's placeholders.
 */
class BindThreeStrings(@JvmField val first: String, @JvmField val second: String, @JvmField val third: String) : BooleanCallback {
    override fun invoke(listener: Any?): Any? {
        listener as ValueListener
        listener.onStringValue(0, first)
        listener.onStringValue(1, second)
        listener.onStringValue(2, third)
        return Unit
    }
}
