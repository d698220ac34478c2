/*
 * Declares what a web view host offers. It reports readiness and back navigation, and picks files
 * by request code, using either a multiple-selection flag or a MIME type. It also looks up cookies
 * by URL and optional name, gives the activity class and dispatches a JSON object.
 */
package app.delegate2;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.alrivik.chat.upload.PickOriginResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface WebViewHost {

    boolean isReady();

    void pickFile(int requestCode, boolean allowMultiple, @NotNull ValueCallback<PickOriginResult> callback);

    @Nullable
    String getCookie(@NotNull String url, @Nullable String cookieName);

    @NotNull
    Class<? extends Activity> getActivityClass();

    /** Whether the host is a debug build; a host that does not say is not. */
    default boolean isDebug() {
        return false;
    }

    void pickFileWithType(int requestCode, @NotNull String mimeType, @NotNull ValueCallback<PickOriginResult> callback);

    boolean canGoBack();

    void dispatchJson(@NotNull JSONObject json);
}
