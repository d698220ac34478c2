package asset.cache

import callback.BooleanCallback
import data.sql.ValueListener

/**
 * Binds a single string to parameter index 0.
 */
class BindString(val value: String) : BooleanCallback {
    /**
     * The cast throws unless the listener is a ValueListener.
     */
    override fun invoke(listener: Any?) {
        (listener as ValueListener).onStringValue(0, value)
    }
}
