/*
 * Sends database log messages to Logcat at error level in dev releases and to ULog at info level
 * otherwise.
 */
package photo.db;

import android.util.Log;

import com.uc.sdk.ulog.ULog;
import com.alrivik.config.ReleaseConfig;

public class DbLogger {

    public static void log(String msg) {
        if (ReleaseConfig.isDevRelease()) {
            Log.e("DbPlugin", msg);
        } else {
            ULog.i("DbPlugin", msg);
        }
    }
}
