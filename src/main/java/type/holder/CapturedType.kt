package type.holder

import app.types.CapturedTypeMarker
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.TypeAttributes
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner
import kotlin.reflect.jvm.internal.impl.types.error.ErrorScopeKind
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils
import resolution.MemberScope

/**
 * Immutable. Every change returns a new instance with one field replaced, except a nullability
 * change to the current value.
 */
class CapturedType(
        private val typeProjection: TypeProjection,
        private val constructor: TypeHolder,
        private val isMarkedNullable: Boolean,
        private val attributes: TypeAttributes
): SimpleType(), CapturedTypeMarker {

    override fun A0(): TypeConstructor = constructor

    override fun B0(): Boolean = isMarkedNullable

    /**
     * C0 and F0 both refine only the projection and keep the constructor, nullability and
     * attributes.
     */
    override fun C0(kotlinTypeRefiner: KotlinTypeRefiner): KotlinType {
        val newTypeProjection = typeProjection.a(kotlinTypeRefiner)
        return CapturedType(
            newTypeProjection,
            constructor,
            isMarkedNullable,
            attributes
        )
    }

    /**
     * Returns this when nullability is already z, so no copy is made.
     */
    override fun E0(z: Boolean): UnwrappedType = if (z == isMarkedNullable) this else CapturedType(
        typeProjection,
        constructor,
        z,
        attributes
    )

    override fun F0(kotlinTypeRefiner: KotlinTypeRefiner): UnwrappedType {
        val newTypeProjection = typeProjection.a(kotlinTypeRefiner)
        return CapturedType(
            newTypeProjection,
            constructor,
            isMarkedNullable,
            attributes
        )
    }

    override fun H0_2(z: Boolean): SimpleType = if (z == isMarkedNullable) this else CapturedType(
        typeProjection,
        constructor,
        z,
        attributes
    )

    override fun I0_2(newAttributes: TypeAttributes): SimpleType = CapturedType(
        typeProjection,
        constructor,
        isMarkedNullable,
        newAttributes
    )

    /**
     * There are no real members, only an error scope of kind CAPTURED_TYPE_SCOPE.
     */
    override fun m(): MemberScope = ErrorUtils.a(ErrorScopeKind.CAPTURED_TYPE_SCOPE, true)

    override fun toString() = "Captured(" + typeProjection + ')' + (if (isMarkedNullable) "?" else "")

    /**
     * The projection is held internally and is never exposed as a type argument.
     */
    override fun y0(): List<TypeProjection> = emptyList()

    override fun z0() = attributes
}
