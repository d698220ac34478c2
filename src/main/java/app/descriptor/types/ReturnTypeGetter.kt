/*
 * Maps a callable descriptor to its return type, throwing when that type is null.
 */
package app.descriptor.types

import callback.BooleanCallback
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor

object ReturnTypeGetter : BooleanCallback {

    override fun invoke(descriptor: Any): Any {
        return (descriptor as CallableMemberDescriptor).returnType!!
    }
}
