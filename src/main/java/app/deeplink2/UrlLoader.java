/*
 * Declares a single operation that loads the given non-null URL string.
 */
package app.deeplink2;

import org.jetbrains.annotations.NotNull;

public interface UrlLoader {

    void loadUrl(@NotNull String url);
}
