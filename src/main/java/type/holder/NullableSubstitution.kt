/*
 * Wraps another substitution and passes every projection it returns through makeProjection,
 * together with the key's type parameter. The nullable flag is reported as
 * approximateContravariantCapturedTypes.
 */
package type.holder

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.DelegatedTypeSubstitution
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitution

internal class NullableSubstitution(
    substitution: TypeSubstitution,
    private val nullable: Boolean,
) : DelegatedTypeSubstitution(substitution) {

    override fun approximateContravariantCapturedTypes(): Boolean = nullable

    override fun get(key: KotlinType): TypeProjection? = super.get(key)?.let {
        // Arguments to a class type can be   `Foo<T>` /` Foo<in/out T>` /  `Foo<*>`
        val descriptor = key.constructor.declarationDescriptor
        // When the key is not a type parameter, the descriptor is null and makeProjection returns
        // the projection unchanged.
        makeProjection(it, descriptor as? TypeParameterDescriptor)
    }
}
