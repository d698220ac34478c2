package app.storage;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KeyPathStore {

    void put(@NotNull String key, @NotNull String path);

    @Nullable
    String getString(@NotNull String filePath);

    /**
     * A Kotlin suspend function seen from Java: it returns the string or a suspension marker, and
     * the result then arrives through the continuation.
     */
    @Nullable
    Object getStringSuspend(@NotNull String key, @NotNull String keyName, @NotNull Continuation<? super String> continuation);

    void clear();
}
