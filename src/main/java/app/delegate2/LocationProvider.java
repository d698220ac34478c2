/*
 * Declares three lookups: a key from a token, the last location through a Kotlin coroutine
 * continuation, and a string map parsed from content.
 */
package app.delegate2;

import android.location.Location;

import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LocationProvider {

    @NotNull
    String resolveKey(@NotNull String token);

    @Nullable
    Object getLastLocation(@NotNull Continuation<? super Location> completion);

    @NotNull
    Map<String, String> getParams(@NotNull String content);
}
