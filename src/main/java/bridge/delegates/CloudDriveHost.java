package bridge.delegates;

import android.webkit.ValueCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Host operations for the cloud drive bridge. Keys, scripts and event values may be null.
 */
public interface CloudDriveHost {
    @Nullable
    String processUrl(@Nullable String key);

    void requestGalleryPermission(@NotNull ValueCallback<Boolean> callback, boolean whileLoading, @Nullable String script);

    @NotNull
    String getCloudCookie(@NotNull String value, boolean preferCached);

    void saveToCloudDrive(@Nullable String value, @Nullable String value2, @Nullable String value3, @Nullable Boolean enabled);

    /** Callers' name for {@link #getCloudCookie}. */
    @NotNull
    default String buildCookie(@NotNull String value, boolean preferCached) {
        return getCloudCookie(value, preferCached);
    }

    /** Callers' name for {@link #requestGalleryPermission}. */
    default void runWithPermission(@NotNull ValueCallback<Boolean> callback, boolean whileLoading, @Nullable String script) {
        requestGalleryPermission(callback, whileLoading, script);
    }

    /** Callers' name for {@link #saveToCloudDrive}. */
    default void downloadPic(@Nullable String value, @Nullable String value2, @Nullable String value3, @Nullable Boolean enabled) {
        saveToCloudDrive(value, value2, value3, enabled);
    }
}
