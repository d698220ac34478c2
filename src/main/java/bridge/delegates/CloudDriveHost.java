package bridge.delegates;

import android.webkit.ValueCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Host operations for the cloud drive bridge. Keys, scripts and event values may be null.
 */
public interface CloudDriveHost {
    @Nullable
    String getRawValue(@Nullable String key);

    void evaluateScript(@NotNull ValueCallback<Boolean> callback, boolean whileLoading, @Nullable String script);

    @NotNull
    String encodeUrl(@NotNull String value, boolean preferCached);

    void reportEvent(@Nullable String value, @Nullable String value2, @Nullable String value3, @Nullable Boolean enabled);
}
