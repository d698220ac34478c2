package app.webview.bridge;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import miniprogram.core.JsCallback;

/**
 * Contract between the host and a web view implementation; the shown code holds no state of its
 * own.
 */
public interface WebViewBridge {

    String getProduct();

    /** Environment form of canGoBack, as MiniProgramCore.getEnvConfig callers read it: the host reports its official-release state there. */
    default boolean isRelease() {
        return canGoBack();
    }

    /** Environment form of isFullscreen, as MiniProgramCore.getEnvConfig callers read it: the host reports its test-build state there. */
    default boolean isTestEnv() {
        return isFullscreen();
    }

    /** Mini-game form of isDestroyed, as MiniProgramCore.getModuleE callers read it: the host reports there that its startup has finished, so a mini game can run in place (GUESS). */
    default boolean isMiniGameEnabled() {
        return isDestroyed();
    }

    /** Ad-module form of reload, as MiniProgramCore.getAdModule callers read it: the host starts its ad SDK there. */
    default void init() {
        reload();
    }

    /**
     * fromJs marks whether the query comes from page script rather than native code.
     */
    int getDisplayMode(boolean fromJs);
    boolean isFullscreen();
    void exitFullscreen();
    void openPage(Activity activity, boolean fromNewWindow, boolean autoShow);

    String getUrl();
    boolean canGoBack();
    boolean canGoForward();
    void reload();
    /**
     * The outcome is reported through the callback, not a return value.
     */
    void handleScheme(String scheme, String url, String params, ValueCallback<Boolean> callback);
    void evaluateScript(String url, String script, String extra, ValueCallback<Boolean> callback);
    String getCookie(String url);
    JsCallback getJsHandler();

    void setOption(String key, int value);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intentData);
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onPause();
    boolean isDestroyed();
}
