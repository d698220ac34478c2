package sandbox;

import android.content.Context;
import android.os.Build;
import android.os.Process;

/** Process checks for sandboxed child processes. */
public final class SandboxUtil {
    private SandboxUtil() {
    }

    /**
     * True when this process is an isolated process (no file or service access), where work needing
     * the app's storage must not start.
     */
    public static boolean check(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Process.isIsolated();
        }
        int appId = Process.myUid() % 100000;
        return appId >= 99000 && appId <= 99999;
    }
}
