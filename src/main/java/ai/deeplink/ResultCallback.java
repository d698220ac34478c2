/*
 * Single-method callback through which a result arrives as an EditOpenParam of type T.
 */
package ai.deeplink;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback<T> {
    void onResult(@NotNull EditOpenParam<T> canvasParam);
}
