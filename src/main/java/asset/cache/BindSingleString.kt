package asset.cache

import data.sql.ValueListener
import functions.BooleanCallback

/**
 * Binds value as the only parameter at index 0; a non-ValueListener argument throws
 * ClassCastException.
 */
class BindSingleString(@JvmField val value: String) : BooleanCallback {
    override fun invoke(listener: Any?): Any? {
        listener as ValueListener
        listener.onStringValue(0, value)
        return Unit
    }
}
