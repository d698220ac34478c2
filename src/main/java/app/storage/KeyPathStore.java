package app.storage;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Key -> local file path store (image ids to cached files). Its members are known under several names
 * (getString/get/getValue, getStringSuspend/getSuspend); an implementation overrides put, get and getSuspend,
 * and the other names of each group delegate to those.
 */
public interface KeyPathStore {

    default void init() {
    }

    void put(@NotNull String key, @NotNull String path);

    @Nullable
    default String getString(@NotNull String filePath) {
        return get(filePath);
    }

    @Nullable
    String get(@NotNull String key);

    @Nullable
    default String getValue(@NotNull String key) {
        return get(key);
    }

    /**
     * A Kotlin suspend function seen from Java: it returns the string or a suspension marker, and
     * the result then arrives through the continuation.
     */
    @Nullable
    default Object getStringSuspend(@NotNull String key, @NotNull String keyName, @NotNull Continuation<? super String> continuation) {
        return getSuspend(key, keyName, continuation);
    }

    @Nullable
    Object getSuspend(@NotNull String key, @NotNull String dir, @NotNull Continuation<? super String> continuation);

    /** Drops every stored path; a store that keeps nothing of its own has nothing to drop. */
    default void clear() {
    }
}
