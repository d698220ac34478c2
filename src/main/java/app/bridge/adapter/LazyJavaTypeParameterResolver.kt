/*
 * Resolves the type parameters declared by one owner into lazy descriptors, and falls back to the
 * enclosing context's resolver for any parameter the owner doesn't declare. Construction records
 * each declared parameter's position, then sets up a memoized function so that each parameter gets
 * at most one descriptor. Every created descriptor gets its own context. That context uses this
 * resolver for nested lookups, keeps the parent's default type qualifiers and adds the containing
 * declaration's annotations.
 */
package app.bridge.adapter

import app.kotlin.descriptor.TypeParameterDescriptor as JavaTypeParameterModel
import app.kotlin.descriptor.TypeParameterOwner
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaTypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.storage.MemoizedFunctionToNullable

class LazyJavaTypeParameterResolver(
    private val context: LazyJavaResolverContext,
    private val containingDeclaration: DeclarationDescriptor,
    typeParameterOwner: TypeParameterOwner, private val indexOffset: Int
) : TypeParameterResolver {

    // Position of each type parameter in the owner's declaration order
    private val typeParameterIndices: LinkedHashMap<JavaTypeParameterModel, Int>

    /**
     * Memoized through the context's storage manager so that repeated lookups of one parameter
     * return the same descriptor.
     */
    private val resolvedTypeParameters: MemoizedFunctionToNullable<JavaTypeParameterModel, LazyJavaTypeParameterDescriptor>

    init {
        this.typeParameterIndices = LinkedHashMap()
        // Positions follow declaration order: for an owner declaring T then U, T maps to 0 and U
        // to 1.
        var i = 0
        for (typeParameter in typeParameterOwner.typeParameters) {
            typeParameterIndices[typeParameter] = i
            i++
        }
        this.resolvedTypeParameters = context.storageManager.createMemoizedFunctionWithNullableValues { typeParameter ->
            createTypeParameterDescriptor(this, typeParameter)
        }
    }

    override fun resolveTypeParameter(javaTypeParameter: JavaTypeParameterModel): TypeParameterDescriptor? {
        val lazyJavaTypeParameterDescriptor = resolvedTypeParameters(javaTypeParameter)
        // A null here means the parameter isn't declared by this owner, so the outer context's
        // resolver is asked instead.
        return if (lazyJavaTypeParameterDescriptor != null) lazyJavaTypeParameterDescriptor else this.context.typeParameterResolver.resolveTypeParameter(
            javaTypeParameter
        )
    }

    companion object {
        private fun createTypeParameterDescriptor(
            resolver: LazyJavaTypeParameterResolver,
            typeParameter: JavaTypeParameterModel
        ): LazyJavaTypeParameterDescriptor? {
            // A missing index marks a parameter from another owner; the result is then null.
            val index: Int? = resolver.typeParameterIndices[typeParameter]
            // The final index is indexOffset plus the position; with an offset of 2, U at position
            // 1 gets index 3.
            return index?.let{LazyJavaTypeParameterDescriptor(
                JavaResolverContexts.withAnnotations(
                    LazyJavaResolverContext(
                            resolver.context.components,
                        resolver,
                        resolver.context.defaultTypeQualifiersDelegate
                    ),
                    resolver.containingDeclaration.annotations
                ),
                typeParameter,
                resolver.indexOffset + it,
                resolver.containingDeclaration
            )
            }
        }
    }
}
