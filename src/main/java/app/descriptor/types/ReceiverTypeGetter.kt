/*
 * Maps a callable descriptor to its extension receiver's type, throwing when no extension receiver
 * exists.
 */
package app.descriptor.types

import callback.BooleanCallback
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor

object ReceiverTypeGetter : BooleanCallback {

    override fun invoke(descriptor: Any): Any {
        return (descriptor as CallableMemberDescriptor).extensionReceiverParameter!!.type
    }
}
