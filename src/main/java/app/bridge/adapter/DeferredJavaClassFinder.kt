/*
 * Forwards each Java class lookup to a resolver set after construction; resolve throws if that
 * resolver was never assigned.
 */
package app.bridge.adapter

import app.kotlin.descriptor.ClassLikeDescriptor
import app.descriptors.JavaClassResolver
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

class DeferredJavaClassFinder : DescriptorResolver {

    lateinit var resolver: JavaClassResolver

    override fun resolve(javaClass: ClassLikeDescriptor): ClassDescriptor? {
        return resolver.resolve(javaClass)
    }
}
