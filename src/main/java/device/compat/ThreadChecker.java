/*
 * Checks that the caller runs on the main looper's thread. When it does not, it logs an error with
 * a stack trace and reports a custom crash-log event tagged with the caller-supplied name. Nothing
 * is thrown, so execution continues either way.
 */
package device.compat;

import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

import app.crash.CrashLogHelper;
import app.util5.Md5Utils;

public class ThreadChecker {
    public static void assertMainThread(String name1) {
        Thread currThread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        if (currThread != mainThread) {
            String name = name1;
            Exception exception = new Exception();
            Log.e("ThreadUtils", "checkThread: not on ui thread", exception);
            // Newlines are escaped so the whole trace fits in one map value, and its MD5 serves as
            // the stack hash and both deduplication keys.
            String exceptionString = Log.getStackTraceString(exception).replace("\n", "\\n");
            String md5 = Md5Utils.stringMd5Hex(exceptionString);
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("wl_clazz", name);
            hashMap.put("wl_stack", exceptionString);
            hashMap.put("wl_stack_hash", md5);
            CrashLogHelper.logCustomEvent("draw_thread_err", hashMap, md5, md5, exceptionString);
        }
    }
}
