// Stand-in for CameraX's logger (androidx.camera; not served to this build): c error, e info, to android.util.Log, or
// to the Delegate set in b (the app's route for camera logs) when one is set.
package androidx.camera.core;

import android.util.Log;

public final class Logger {
    /** Receives the camera log lines: a/b debug, c/d error, e info, f/g warning (b, d, g with a throwable). */
    public interface Delegate {
        void a(String tag, String message);

        void b(String tag, String message, Throwable throwable);

        void c(String tag, String message);

        void d(String tag, String message, Throwable throwable);

        void e(String tag, String message);

        void f(String tag, String message);

        void g(String tag, String message, Throwable throwable);
    }

    public static volatile Delegate b;

    private Logger() {
    }

    public static void c(String tag, String message) {
        Delegate delegate = b;
        if (delegate != null) {
            delegate.c(tag, message);
        } else {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message) {
        Delegate delegate = b;
        if (delegate != null) {
            delegate.e(tag, message);
        } else {
            Log.i(tag, message);
        }
    }
}
