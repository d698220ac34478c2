/*
 * Declares one suspending lookup that resolves a String key to a String value through a Kotlin
 * Continuation.
 */
package ai.net;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface ValueFetcher {

    @Nullable
    Object fetch(@NotNull String key, @NotNull Continuation<? super String> continuation);

}
