package app.storage;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Key -> local file path store (image ids to cached files). Its members are known under several names
 * (put/putPath, getString/get/getValue, getStringSuspend/getSuspend/fetchValue); the names of each group fall
 * back on each other, so an implementation overrides one of each.
 */
public interface KeyPathStore {

    default void init() {
    }

    default void put(@NotNull String key, @NotNull String path) {
        putPath(key, path);
    }

    default void putPath(@NotNull String key, @NotNull String path) {
        put(key, path);
    }

    @Nullable
    default String getString(@NotNull String filePath) {
        return get(filePath);
    }

    @Nullable
    default String get(@NotNull String key) {
        return getValue(key);
    }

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
    default Object getSuspend(@NotNull String key, @NotNull String dir, @NotNull Continuation<? super String> continuation) {
        return fetchValue(key, dir, continuation);
    }

    @Nullable
    default Object fetchValue(@NotNull String url, @NotNull String name, @NotNull Continuation<? super String> continuation) {
        return getSuspend(url, name, continuation);
    }

    /** Drops every stored path; a store that keeps nothing of its own has nothing to drop. */
    default void clear() {
    }
}
