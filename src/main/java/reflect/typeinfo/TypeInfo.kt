package reflect.typeinfo

import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Describes a type by its class and, when known, its full type.
 * Two instances are equal when their full types are equal, or, when
 * neither has one, when their classes are equal.
 */
public class TypeInfo(public val type: KClass<*>, public val kotlinType: KType?) {

    /**
     * When only one side has a full type, the classes are not compared, so a TypeInfo with a full
     * type never equals one without.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypeInfo) return false

        if (kotlinType == null) {
            if (other.kotlinType == null) return type == other.type
        }

        return kotlinType == other.kotlinType
    }

    /**
     * Hashes the full type when present, else the class, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        return kotlinType?.hashCode() ?: type.hashCode()
    }

    override fun toString(): String = "TypeInfo(${kotlinType ?: type})"
}
