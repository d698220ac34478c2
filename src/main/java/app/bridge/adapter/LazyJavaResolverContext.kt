/*
 * Bundles the components, a type parameter resolver and lazily computed default type qualifiers
 * that lazy Java resolution shares. The module and storage manager are read through the components
 * on each access.
 */
package app.bridge.adapter

import javatypes.LazyTypeResolver
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.b0_2
import kotlin.reflect.jvm.internal.impl.storage.StorageManager

class LazyJavaResolverContext(
    val components: WelleVex2LayoutObserver,
    val typeParameterResolver: TypeParameterResolver,
    val defaultTypeQualifiersDelegate: Lazy<b0_2?>
) {
    private val defaultTypeQualifiersLazy: Lazy<b0_2?> = defaultTypeQualifiersDelegate
    /**
     * Built during construction with this context and its type parameter resolver.
     */
    val typeResolver: LazyTypeResolver =
        LazyTypeResolver(this, typeParameterResolver)

    val defaultTypeQualifiers: b0_2?
        get() {
            // The lazy value is computed on first access and then reused.
            return this.defaultTypeQualifiersLazy.value
        }

    val module: ModuleDescriptor
        get() {
            return this.components.getModule()
        }

    val storageManager: StorageManager
        get() {
            return this.components.getStorageManager()
        }
}
