package app.hostapi;

import android.webkit.ValueCallback;

import com.ucweb.share.inter.SharePlatform;

import java.util.Map;

/** The host's share panel for the AI-studio module: opens it for a created share and takes its result. */
public interface ShareApi {
    /**
     * Opens the share panel for a created share (its id and author); the callback receives the platform name
     * when the share succeeded, else null.
     */
    void share(String title, String subtitle, String thumbUrl, String shareId, String authorId,
               Map<String, Object> extras, ValueCallback<String> callback);

    /** A share of the given module data went out on the platform (null when it did not). */
    void onPlatformSelected(Object originData, SharePlatform platform);
}
