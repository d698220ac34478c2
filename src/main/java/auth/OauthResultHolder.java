package auth;

import android.util.Log;

import app.callback9.ResultCallback;

import java.util.Map;

/**
 * Where the third-party OAuth flow delivers its result. Until a page sets its listener the result
 * is only logged.
 */
public final class OauthResultHolder {
    private static final String TAG = "OauthResult";

    private static final ResultCallback LOG_ONLY = new ResultCallback() {
        @Override
        public void onSuccess(String site, Map map) {
            Log.i(TAG, "oauth success, site=" + site);
        }

        @Override
        public void onError(String message) {
            Log.i(TAG, "oauth error: " + message);
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "oauth cancelled");
        }
    };

    public static volatile ResultCallback listener = LOG_ONLY;

    private OauthResultHolder() {
    }

    /** Sets where the next results go; null goes back to logging only. */
    public static void setListener(ResultCallback callback) {
        listener = callback != null ? callback : LOG_ONLY;
    }
}
