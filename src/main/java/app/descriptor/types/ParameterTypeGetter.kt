/*
 * Maps a callable descriptor to the type of its value parameter at the stored parameter's
 * position.
 */
package app.descriptor.types

import callback.BooleanCallback
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor

class ParameterTypeGetter(
    private val parameter: ValueParameterDescriptor,
) : BooleanCallback {

    override fun invoke(descriptor: Any): Any {
        // The cast and positional lookup throw unless the descriptor is a CallableMemberDescriptor
        // with at least index + 1 parameters.
        return (descriptor as CallableMemberDescriptor).valueParameters[parameter.index].type
    }
}
