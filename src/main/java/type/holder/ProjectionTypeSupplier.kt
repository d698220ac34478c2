/*
 * Reads a projection's type only when called, serving as the deferred computation behind
 * LazyWrappedType for star projections.
 */
package type.holder

import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeProjection

internal class ProjectionTypeSupplier(private val typeProjection: TypeProjection) : () -> KotlinType {
    override fun invoke(): KotlinType = typeProjection.type
}
