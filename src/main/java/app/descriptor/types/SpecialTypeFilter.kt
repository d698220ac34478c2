/*
 * Reports, as a Boolean boxed in Any, whether the given value is a b1_2.
 */
package app.descriptor.types

import callback.BooleanCallback
import kotlin.reflect.jvm.internal.impl.types.b1_2

object SpecialTypeFilter : BooleanCallback {

    override fun invoke(type: Any): Any {
        return type is b1_2
    }
}
