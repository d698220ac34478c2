/*
 * A simple type that wraps one type projection together with a given constructor, nullability and
 * attributes. It has no type arguments and exposes only an error member scope. Every field is
 * read-only: refine swaps the projection, makeNullableAsSpecified the nullability and
 * replaceAttributes the attributes, each into a new instance that keeps the other fields.
 * makeProjectionChecked builds it when a projection's variance differs from its parameter's.
 */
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
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

class CapturedType(
        private val typeProjection: TypeProjection,
        private val constructor: TypeHolder,
        private val isMarkedNullable: Boolean,
        private val attributes: TypeAttributes
): SimpleType(), CapturedTypeMarker {

    override fun getConstructor(): TypeConstructor = constructor

    override fun isMarkedNullable(): Boolean = isMarkedNullable

    /**
     * Refining changes only the projection and keeps the constructor, nullability and
     * attributes.
     */
    override fun refine(kotlinTypeRefiner: KotlinTypeRefiner): SimpleType {
        val newTypeProjection = typeProjection.refine(kotlinTypeRefiner)
        return CapturedType(
            newTypeProjection,
            constructor,
            isMarkedNullable,
            attributes
        )
    }

    /**
     * Returns the same instance when the requested nullability already matches, so only a real
     * change allocates.
     */
    override fun makeNullableAsSpecified(z: Boolean): SimpleType = if (z == isMarkedNullable) this else CapturedType(
        typeProjection,
        constructor,
        z,
        attributes
    )

    override fun replaceAttributes(newAttributes: TypeAttributes): SimpleType = CapturedType(
        typeProjection,
        constructor,
        isMarkedNullable,
        newAttributes
    )

    /**
     * Member lookups on this type resolve against an error scope of kind CAPTURED_TYPE_SCOPE, not
     * against the wrapped projection's type.
     */
    override fun getMemberScope(): MemberScope = ErrorUtils.createErrorScope(ErrorScopeKind.CAPTURED_TYPE_SCOPE, true)

    /**
     * Wraps the projection's own text and appends "?" when marked nullable.
     */
    override fun toString() = "Captured(" + typeProjection + ')' + (if (isMarkedNullable) "?" else "")

    /**
     * The projection is held as a field, not passed as a type argument, so the argument list is
     * always empty.
     */
    override fun getArguments(): List<TypeProjection> = emptyList()

    override fun getAttributes() = attributes
}
