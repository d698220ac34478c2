/*
 * Declares one asynchronous text fetch by URL, with the String result delivered through a Kotlin
 * coroutine continuation.
 */
package app.widget.net;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ContentLoader {

    @Nullable
    Object fetch(@NotNull String url, @NotNull Continuation<? super String> continuation);
}
