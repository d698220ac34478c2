/*
 * Gives any n_2 a BaseClassDescriptor, using ANY_CLASS_DESCRIPTOR whenever a() yields some other
 * type or null.
 */
package app.lambda

import descriptor.BaseClassDescriptor
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.n_2

public val n_2.baseClassDescriptorOrAny: BaseClassDescriptor
    get() = (a() as? BaseClassDescriptor) ?: BaseClassDescriptor.ANY_CLASS_DESCRIPTOR
