// Stand-in for the Flutter engine's logger (io.flutter, not served by a registry the build uses): writes to
// android.util.Log.
package io.flutter;

public final class Log {
    public static void e(String tag, String message, Throwable tr) {
        android.util.Log.e(tag, message, tr);
    }
}
