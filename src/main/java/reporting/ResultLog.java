package reporting;

import android.graphics.RectF;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Log of the current study result request: parameters gathered along the way (whether a prefetched
 * request was reused ...) and the images collected for it, written to the platform log with those
 * parameters.
 */
public final class ResultLog {
    private static final String TAG = "ResultLog";
    private static final Map<String, String> params = new HashMap<>();

    private ResultLog() {
    }

    /** Adds or replaces parameters of the current request. */
    public static void updateParams(Map<String, String> newParams) {
        if (newParams == null) {
            return;
        }
        synchronized (params) {
            params.putAll(newParams);
        }
    }

    public static Map<String, String> getParams() {
        synchronized (params) {
            return new HashMap<>(params);
        }
    }

    /** The user's image and the detected region's image collected for a request, with the crop rect and scale. */
    public static void logImageCollect(String userImage, String detectImage, RectF rect, float ratioX, float ratioY,
                                       String requestId, String queryFrom) {
        Log.i(TAG, "image collect id=" + requestId + " from=" + queryFrom + " user=" + userImage
                + " detect=" + detectImage + " rect=" + rect + " ratio=" + ratioX + "," + ratioY
                + " params=" + getParams());
    }
}
