/*
 * Declares one factory method that builds a web view component from a context, a numeric type, a
 * config and a tag, plus a web-view callback and an optional soft-keyboard listener.
 */
package app.delegate2;

import android.content.Context;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ISoftKeyboardListener;

import com.alrivik.chat.web.WebViewConfig;

import app.functions.BooleanCallback;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CompassWebViewFactory {
    @NotNull
    ICompassWebView createWebView(@NotNull Context context, int type, @NotNull WebViewConfig config, @NotNull String tag, @NotNull BooleanCallback<? super WebView, Unit> callback, @Nullable ISoftKeyboardListener keyboardListener);
}
