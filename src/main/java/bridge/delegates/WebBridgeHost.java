package bridge.delegates;

import android.webkit.ValueCallback;

import app.jssdk.JsInvokeListener;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the bridge host values, JS invoke listeners and the web view factory.
 */
public interface WebBridgeHost {
    void requestValues(int type, @NotNull ValueCallback<int[]> callback);

    void registerListener(@NotNull JsInvokeListener listener);

    void unregisterListener(@NotNull JsInvokeListener listener);

    @NotNull
    WebViewFactory getViewFactory();
}
