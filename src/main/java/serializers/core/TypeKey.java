package serializers.core;

import kotlin.reflect.KType;

/**
 * Cache key for one type argument: types are compared by their Kotlin type, so two lookups with
 * equal argument types share a cache entry.
 */
final class TypeKey {
    final KType type;

    TypeKey(KType type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TypeKey && type.equals(((TypeKey) other).type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }
}
