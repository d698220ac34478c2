package asset.cache

import data.sql.ValueListener
import functions.BooleanCallback

class StringPairBinder(
    val first: String,
    val second: String
) : BooleanCallback {
    /**
     * Binds first to parameter index 0 and second to index 1.
     */
    override fun invoke(p1: Any): Any
        { val p = p1 as ValueListener
p.onStringValue(0, first)
p.onStringValue(1, second)
return Unit }
}
