/*
 * Resolves one class descriptor: the class id comes from i_2.a.g() and is looked up in the given
 * module through FindClassInModuleKt.a, whose result, null included, is returned unchanged.
 */
package app.overriding

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FindClassInModuleKt
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.name.i_2

/**
 * Looks up a fixed class id in the given module.
 */
internal object ModuleRootClassFinder : DescriptorResolver {
    override fun resolve(moduleDescriptor: ModuleDescriptor): ClassDescriptor? {
        val classId = i_2.a.g()
        val classDescriptor = FindClassInModuleKt.a(moduleDescriptor, classId)
        return classDescriptor
    }
}
