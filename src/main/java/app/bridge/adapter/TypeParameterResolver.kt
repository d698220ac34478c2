/*
 * Maps a Java type parameter model to its descriptor, with null meaning not found; the nested
 * empty resolver answers null for everything.
 */
package app.bridge.adapter

import app.kotlin.descriptor.TypeParameterDescriptor as JavaTypeParameterModel
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor

interface TypeParameterResolver {
    fun resolveTypeParameter(javaTypeParameter: JavaTypeParameterModel): TypeParameterDescriptor?

    class EmptyTypeParameterResolver private constructor() : TypeParameterResolver {
        override fun resolveTypeParameter(javaTypeParameter: JavaTypeParameterModel): TypeParameterDescriptor? {
            return null
        }

        companion object {
            /**
             * A single shared instance; the private constructor allows no others.
             */
            @JvmField
            val instance = EmptyTypeParameterResolver()
        }
    }
}
