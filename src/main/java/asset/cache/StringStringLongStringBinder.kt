package asset.cache

import data.sql.ValueListener
import functions.BooleanCallback

class StringStringLongStringBinder(
    val first: String,
    val second: String,
    val number: Long,
    val third: String
) : BooleanCallback {
    /**
     * Parameter indexes 0-3 follow constructor order; the Long goes at index 2.
     */
    override fun invoke(p1: Any): Any
        { val p = p1 as ValueListener
p.onStringValue(0, first)
p.onStringValue(1, second)
p.onLongValue(2, number)
p.onStringValue(3, third)
return Unit }
}
