package webutil;

/**
 * The id a web view is known by to the worker connectors and the network layer: its hash code,
 * the same value the connectors are registered under.
 */
public final class WebViewIdUtil {
    private WebViewIdUtil() {
    }

    public static int getWebViewId(Object webView) {
        return webView == null ? 0 : webView.hashCode();
    }
}
