/*
 * Declares the callbacks a web window reports to: toasts and messages, JSON events and
 * invocations, navigation, redirects, loading, errors, downloads, cookies and sharing. It also
 * covers the window's lifecycle, from shown through paused, resumed and closed to destroyed. Every
 * method except onTranscodeFinished is abstract, so an implementer must define all the others.
 */
package app.webevent;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.WebWindow;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface WebWindowListener {
    /**
     * The JetBrains nullability annotations only document the contracts; Java callers get no
     * runtime check.
     */
    void onToast(@NotNull String message);

    void onJsonEvent(@NotNull WebWindow window, @NotNull JSONObject json, @NotNull String event);

    void onKeyValue(@NotNull String message, @NotNull String message2);

    void onDialog(@NotNull WebWindow window, @NotNull String type, int flag, @NotNull String param);

    void onProgressUpdate(@NotNull String url, long progress);

    /**
     * url and request may be null here and in onOpenWindow, so implementations must check them
     * before use.
     */
    void onNavigate(@NotNull WebWindow window, @Nullable String url, @Nullable WebWindowParams request);

    void onDownloadStart(@NotNull String url);

    void onMessage(@NotNull String message);

    void onCookie(@NotNull String name, @NotNull String value);

    void onOpenWindow(@NotNull WebWindow window, @Nullable String url, @Nullable WebWindowParams request);

    void onUrlRedirect(@NotNull WebWindow tab, @NotNull String type);

    void onResult(@NotNull WebWindow window, int requestCode, @Nullable Object request);

    void onLoadFailed(@NotNull WebWindow window, @NotNull String url);

    /**
     * The window may be null for destroy, pause, show and close, but onWindowResumed declares it
     * non-null.
     */
    void onWindowDestroy(@Nullable WebWindow window);

    void onExtraParams(@NotNull HashMap<String, String> params);

    void onWindowPaused(@Nullable WebWindow window);

    void onStatParams(@NotNull HashMap<String, String> params);

    void onWindowShown(@Nullable WebWindow window);

    void onUrlLoaded(@NotNull WebWindow tab, @NotNull String type);

    void onWindowParamsChanged(@Nullable WebWindowParams request);

    void onTitleChanged(@NotNull WebWindow request, @NotNull String type);

    void onWindowResumed(@NotNull WebWindow window);

    void onWindowClosed(@Nullable WebWindow window);

    void onTabUpdate(int tabId, @NotNull String url);

    void onInvoke(@NotNull WebWindow window, @NotNull JSONObject json);

    void onError(@NotNull String url, int errorCode, int errorType, @NotNull String param);

    void onShare(@NotNull WebWindow webWindow, @NotNull String from, @NotNull HashMap<String, String> hashMap);

    /** A page of the window finished transcoding; listeners that keep no transcode state ignore it. */
    default void onTranscodeFinished(@NotNull WebWindow webWindow, @NotNull JSONObject json) {
    }
}
