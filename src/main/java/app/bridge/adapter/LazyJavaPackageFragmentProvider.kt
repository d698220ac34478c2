/*
 * Supplies lazily built package fragments for Java packages, at most one per fully qualified name.
 * A resolver context is built from the given components with an empty type parameter resolver and
 * no default type qualifiers; it supplies both the storage manager behind the fragment cache and
 * the package finder. Every fragment lookup goes through getOrCreatePackageFragment, which asks
 * the finder for the package and only then creates and caches a fragment. Names with no package
 * therefore yield nothing and are never cached.
 */
package app.bridge.adapter

import app.kotlin.descriptor.PackageDescriptorModel
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProviderOptimized
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaPackageFragment
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNotNullValues
import kotlin.reflect.jvm.internal.impl.utils.addIfNotNull

class LazyJavaPackageFragmentProvider(components: WelleVex2LayoutObserver) :
        PackageFragmentProviderOptimized {
    /**
     * Keyed by package name; a fragment is created once per name and reused on later lookups.
     */
    private val packageFragmentCache: CacheWithNotNullValues<FqName, LazyJavaPackageFragment>
    private val context: LazyJavaResolverContext = LazyJavaResolverContext(
        components, TypeParameterResolver.EmptyTypeParameterResolver.instance, lazyOf(null)
    )

    init {
        // Assigned here rather than at the declaration because the cache comes from the context's
        // storage manager, and the context initializer above must have run first.
        packageFragmentCache = context.storageManager.createCacheWithNotNullValues()
    }

    @kotlin.Deprecated("for usages use #packageFragments(FqName) at final point, " +
            "for impl use #collectPackageFragments(FqName, MutableCollection<PackageFragmentDescriptor>)")
    override fun getPackageFragments(fqName: FqName): List<LazyJavaPackageFragment> {
        // Gives an empty list when the finder has no package for the name, otherwise a single
        // fragment.
        return listOfNotNull(getOrCreatePackageFragment(fqName))
    }

    override fun collectPackageFragments(
        fqName: FqName,
        packageFragments: MutableCollection<PackageFragmentDescriptor>
    ) {

        // Adds nothing when there is no package, so the caller's collection is left unchanged.
        packageFragments.addIfNotNull(getOrCreatePackageFragment(fqName))

    }

    override fun isEmpty(fqName: FqName): Boolean {
        // Queries the finder directly and never touches or fills the fragment cache.
        return context.components.packageFinder.findPackage(fqName, true) == null
    }

    override fun getSubPackagesOf(
        fqName: FqName,
        nameFilter: (Name) -> Boolean
    ): Collection<FqName> {
        val asd = getOrCreatePackageFragment(fqName)
        // Gives an empty list when no package exists for the name.
        return asd?.B0() ?: emptyList()
    }

    private fun getOrCreatePackageFragment(fqName: FqName): LazyJavaPackageFragment? {
        val javaPackage =
            context.components.packageFinder.findPackage(fqName, true)
                ?: return null
        // The finder is queried on every call, even when a fragment is already cached; the lambda
        // runs only the first time a name is seen.
        return packageFragmentCache.computeIfAbsent(fqName) {
            createPackageFragment(this, javaPackage)
        }
    }

    override fun toString(): String {
        return "LazyJavaPackageFragmentProvider of module " + context.module
    }

    companion object {
        private fun createPackageFragment(
            provider: LazyJavaPackageFragmentProvider,
            javaPackage: PackageDescriptorModel
        ): LazyJavaPackageFragment {
            // The fragment shares the provider's context, and with it the same components and
            // storage manager.
            return LazyJavaPackageFragment(provider.context, javaPackage)
        }
    }
}
