/*
 * Supplies the web view factory and preloads a page by URL.
 */
package app.delegate2;

import org.jetbrains.annotations.NotNull;

public interface WebViewProvider {
    @NotNull
    CompassWebViewFactory getWebViewProvider();

    void preload(@NotNull String url);
}
