// Stand-in for the web engine's native log ("KLog", not served by any registry): records are handed to
// android.util.Log. Levels are the engine's 0..3 (debug, info, warn, error).
package org.chromium.base;

public class KLogImpl {
    private KLogImpl() {}

    /** Opens the engine's log; android.util.Log needs no setup, so there is nothing to do here. */
    public static void b() {
    }

    public static void a(String tag, int level, String msg) {
        android.util.Log.println(priority(level), tag, msg);
    }

    public static void log(String tag, int level, String msg) {
        a(tag, level, msg);
    }

    public static void a(long timeMillis, int pid, int tid, int level, String tag, String msg, Throwable error) {
        String line = "[" + timeMillis + " " + pid + ":" + tid + "] " + msg;
        if (error != null) {
            line = line + '\n' + android.util.Log.getStackTraceString(error);
        }
        android.util.Log.println(priority(level), tag, line);
    }

    private static int priority(int level) {
        switch (level) {
            case 0:
                return android.util.Log.DEBUG;
            case 1:
                return android.util.Log.INFO;
            case 2:
                return android.util.Log.WARN;
            default:
                return android.util.Log.ERROR;
        }
    }
}
