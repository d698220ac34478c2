/*
 * Cache that maps a list of type keys to a Result holding either a serializer or the failure from
 * creating it. The concurrent map allows shared access, and the static getter exposes it.
 */
package serializers.core;

import kotlinx.serialization.KSerializer;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Result;

import org.jetbrains.annotations.NotNull;

final class SerializerCache<T> {
    @NotNull
    private final ConcurrentHashMap<List<TypeKey>, Result<KSerializer<T>>> cache;

    public SerializerCache() {
        this.cache = new ConcurrentHashMap<>();
    }

    public static final ConcurrentHashMap getCache(SerializerCache serializerCache) {
        return serializerCache.cache;
    }
}
