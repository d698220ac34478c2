package process;

import android.content.Context;
import android.text.TextUtils;

import app.context2.AppContextHolder;

/**
 * Whether this is the app's main process: the one whose name equals the package name. The answer is
 * cached once the process name is known.
 */
public class ProcessState {
    private static Boolean sMainProcess;

    public static synchronized boolean isMainProcess() {
        if (sMainProcess == null) {
            Context context = AppContextHolder.getContext();
            if (context == null) {
                // No context yet: answer as the main process without caching, so a later call looks again.
                return true;
            }
            String name = new ProcessInfo(android.os.Process.myPid()).getProcessName();
            if (TextUtils.isEmpty(name)) {
                return true;
            }
            sMainProcess = name.equals(context.getPackageName());
        }
        return sMainProcess;
    }
}
