package videocache;

import android.text.TextUtils;

import com.alrivik.feature.video.cache.db.VideoCacheDatabaseManager;

/**
 * Looks up the video cache (the cache task table) for a played video.
 */
public final class VideoCacheHelper {

    private VideoCacheHelper() {
    }

    /** True when the video cache holds a task for this video url. */
    public static boolean hasCache(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return false;
        }
        return VideoCacheDatabaseManager.getInstance().getTaskByUrl(videoUrl) != null;
    }
}
