package bridge.delegates;

import android.webkit.ValueCallback;

import app.jssdk.JsInvokeListener;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the bridge host values, JS invoke listeners and the web view factory.
 */
public interface WebBridgeHost {
    void queryWindow(int type, @NotNull ValueCallback<int[]> callback);

    void addJsCallback(@NotNull JsInvokeListener listener);

    void removeJsCallback(@NotNull JsInvokeListener listener);

    @NotNull
    WebViewFactory createWebViewFactory();

    /** Callers' name for {@link #queryWindow}. */
    default void requestOffset(int type, @NotNull ValueCallback<int[]> callback) {
        queryWindow(type, callback);
    }

    /** Callers' name for {@link #addJsCallback}. */
    default void register(@NotNull JsInvokeListener listener) {
        addJsCallback(listener);
    }

    /** Callers' name for {@link #removeJsCallback}. */
    default void unregister(@NotNull JsInvokeListener listener) {
        removeJsCallback(listener);
    }

    /** Callers' name for {@link #createWebViewFactory}. */
    @NotNull
    default WebViewFactory getWebViewFactory() {
        return createWebViewFactory();
    }
}
