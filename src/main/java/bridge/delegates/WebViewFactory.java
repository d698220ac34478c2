package bridge.delegates;

import android.content.Context;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ISoftKeyboardListener;

import app.functions.BooleanCallback;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds web views for the bridge from a context, a profile, a config and a callback.
 */
public interface WebViewFactory {
    @NotNull
    ICompassWebView createView(
            @NotNull Context context,
            int profile,
            @NotNull WebViewConfig config,
            @NotNull String value,
            @NotNull BooleanCallback<? super WebView, Unit> callback,
            @Nullable ISoftKeyboardListener listener
    );

    /**
     * Nullable, so callers must handle a missing core type.
     */
    @Nullable
    Integer getCoreType();
}
