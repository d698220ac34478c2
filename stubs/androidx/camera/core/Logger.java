// Stand-in for CameraX's logger (androidx.camera; not served to this build): c error, e info, to android.util.Log.
package androidx.camera.core;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void c(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message) {
        Log.i(tag, message);
    }
}
