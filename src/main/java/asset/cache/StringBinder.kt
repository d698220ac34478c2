package asset.cache

import data.sql.ValueListener
import functions.BooleanCallback

class StringBinder(val value: String) : BooleanCallback {
    /**
     * Binds the single value at parameter index 0.
     */
    override fun invoke(p1: Any): Any
        { val p = p1 as ValueListener
p.onStringValue(0, value)
return Unit }
}
