package app.camera7;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

public class WebLoadTimer {
    public static long navigationStart;
    public static long loadStart;
    public static long loadEnd;

    // 计时开始后，若目标时间戳尚未记录(为0)则返回当前时间，否则原样返回
    public static long markTime(long target, String tag) {
        // Timing only counts after reset has set navigationStart, and an existing timestamp is
        // never overwritten, so only the first mark sticks.
        if (navigationStart > 0 && target == 0) {
            TextUtils.isEmpty(tag + " mark");
            return System.currentTimeMillis();
        } else {
            return target;
        }
    }

    public static void reset() {
        navigationStart = 0;
        loadStart = 0;
        loadEnd = 0;
        // Clears the flag so a new load can be reported once more.
        reported = false;

        navigationStart = System.currentTimeMillis();
    }

    private static boolean reported = false;

    public static void reportLoad(boolean success, int errorCode, CharSequence errorMessage) {
        // Only the first report after each reset is sent; later calls are ignored until reset runs
        // again.
        if (reported) {
            return;
        }
        reported = true;
        ThreadManager.post(new LoadStatReporter(success, errorCode, errorMessage));
    }

}
