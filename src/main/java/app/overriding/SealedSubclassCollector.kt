/*
 * Finds the subclasses of a sealed class by walking descriptor scopes: the package or containing
 * declaration first, then the sealed class's own inner classes. collectSubclasses keeps each class
 * in a scope that DescriptorChecks.isDirectSubclass accepts and, with deep, goes down into inner
 * classes. One set gathers every hit, so a class reached twice counts once.
 */
package app.overriding

import app.sort.ComparisonUtil
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.Modality
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt
import scopes.DescriptorKindFilter
import resolution.MemberScope

/**
 * Collects the subclasses of a sealed class.
 */
object SealedSubclassCollector : DescriptorBase() {
    // This is used by`getSealedSubclasses()`.
    private fun collectSubclasses(
        sealedClass: ClassDescriptor,
        set: MutableSet<ClassDescriptor>,
        scope: MemberScope,
        deep: Boolean
    ) {
        for (descriptor in scope.getContributedDescriptors(DescriptorKindFilter.CLASSIFIERS)) {
            var classDescriptor: ClassDescriptor? = null

            when (descriptor) {
                is ClassDescriptor -> {
                    classDescriptor = descriptor

                    // When j0() holds, the entry is replaced by the scope's getClassifier result
                    // for the same name; a type alias found there is unwrapped to its class, and
                    // any other result drops the entry.
                    if (classDescriptor.j0()) {
                        val classifier = scope.getClassifier(
                            descriptor.name,
                            NoLookupLocation.WHEN_GET_ALL_DESCRIPTORS
                        )
                        classDescriptor = when (classifier) {
                            is ClassDescriptor -> classifier
                            is TypeAliasDescriptor -> classifier.classDescriptor
                            else -> null
                        }
                    }
                }
            }

            if (classDescriptor == null) continue

            if (DescriptorChecks.isDirectSubclass(classDescriptor, sealedClass)) {
                set.add(classDescriptor)
            }

            // The recursion does not depend on the subclass test, so classes nested inside
            // unrelated classes are still reached.
            if (deep) collectSubclasses(
                sealedClass,
                set,
                classDescriptor.getUnsubstitutedInnerClassesScope(),
                deep
            )
        }
    }

    /**
     * With [deep], the whole enclosing package is searched instead of only the containing declaration.
     */
    override fun getSealedSubclasses(
        sealedClass: ClassDescriptor,
        deep: Boolean,
    ): Collection<ClassDescriptor> {
        if (sealedClass.modality != Modality.SEALED) return emptyList()

        val set = mutableSetOf<ClassDescriptor>()
        
        // Without deep, a sealed class nested in another class has that class as its containing
        // declaration. That fails the package check below, so only the sealed class's own inner
        // classes are searched.
        val modEnclsSub = if (deep) {
            DescriptorUtilsKt.k(sealedClass).firstOrNull { it is PackageFragmentDescriptor }
        } else {
            sealedClass.containingDeclaration
        }
        
        if (modEnclsSub is PackageFragmentDescriptor) {
            collectSubclasses(sealedClass, set, modEnclsSub.memberScope, deep)
        }
        
        val unsubstitutedInnerClassesScope = sealedClass.getUnsubstitutedInnerClassesScope()
        // Inner classes are always searched with deep set to true, so subclasses nested at any
        // depth inside the sealed class are found in either mode.
        collectSubclasses(sealedClass, set, unsubstitutedInnerClassesScope, true)

        // Sorting replaces the set's insertion order with a fixed order from
        // ComparisonUtil.compare on DescriptorUtilsKt.g(...).b() of each class.
        return set.sortedWith(FqNameComparator())
    }

    class FqNameComparator : Comparator<ClassDescriptor> {
        override fun compare(a: ClassDescriptor, b: ClassDescriptor): Int {
            return ComparisonUtil.compare(
                DescriptorUtilsKt.g(a).b(),
                DescriptorUtilsKt.g(b).b()
            )
        }
    }
}
