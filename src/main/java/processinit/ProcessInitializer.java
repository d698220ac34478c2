package processinit;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * Per-process set-up once the licence is accepted: remembers the process name and gives the system web view
 * of a non-main process its own data directory (two processes may not share one).
 */
public final class ProcessInitializer {
    private static volatile String sProcessName;
    private static volatile boolean sInited;

    private ProcessInitializer() {
    }

    public static synchronized void init(Context context, String processName) {
        if (sInited || context == null) {
            return;
        }
        sInited = true;
        sProcessName = processName;
        String pkg = context.getPackageName();
        if (processName != null && !processName.equals(pkg) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix(processName.substring(processName.indexOf(':') + 1));
            } catch (RuntimeException ignored) {
                // a web view was already created in this process
            }
        }
    }

    public static String getProcessName() {
        return sProcessName;
    }
}
