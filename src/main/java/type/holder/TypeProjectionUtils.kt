package type.holder

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager
import kotlin.reflect.jvm.internal.impl.types.IndexedParametersSubstitution
import kotlin.reflect.jvm.internal.impl.types.LazyWrappedType
import kotlin.reflect.jvm.internal.impl.types.TypeAttributes
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.TypeProjectionImpl
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitution
import kotlin.reflect.jvm.internal.impl.types.Variance

/**
 * Wraps a non-invariant projection according to the variance of its type parameter.
 */
internal fun makeProjection(
    typeProjection: TypeProjection,
    typeParameter: TypeParameterDescriptor?,
): TypeProjection = makeProjectionChecked(typeProjection, typeParameter)

private fun makeProjectionChecked(
    typeProjection: TypeProjection,
    typeParameter: TypeParameterDescriptor?
): TypeProjection {
    // Invariant projections, and ones with no type parameter, are returned as they are.
    return if (typeParameter != null && typeProjection.projectionKind != Variance.INVARIANT) {
        if (typeParameter.variance == typeProjection.projectionKind) {
            // Same variance as the parameter: keep the type, computed lazily for star projections
            val type = if (typeProjection.isStarProjection) LazyWrappedType(LockBasedStorageManager.NO_LOCKS, ProjectionTypeSupplier(typeProjection)) else
                typeProjection.type

            TypeProjectionImpl(type)
        } else {
            // Different variance: capture the projection
            TypeProjectionImpl(
                CapturedType(typeProjection, TypeHolderImpl(typeProjection), false, TypeHolderImpl.EMPTY_ATTRIBUTES)
            )
        }
    } else {
        typeProjection
    }
}

/**
 * Indexed substitutions are rebuilt eagerly; any other kind is wrapped and rewritten on each
 * lookup.
 */
fun makeNullable(type: TypeSubstitution, nullable: Boolean = true): TypeSubstitution = when(type) {
    is IndexedParametersSubstitution -> makeNullableUnwrapped(type, nullable)
    else -> NullableSubstitution(type, nullable)
}

private fun makeNullableUnwrapped(type: IndexedParametersSubstitution, nullable: Boolean = true): TypeSubstitution {
    // zip pairs each argument with its parameter. If the lists differ in length, the extra
    // entries are dropped from the array, while every parameter is still supplied.
    return IndexedParametersSubstitution(type.parameters, type.arguments.zip(type.parameters).map { (arg, param) -> makeProjectionChecked(arg, param) }
        .toTypedArray(), nullable,)
}
