/*
 * Fetches a launcher HandlerThread through PreStartupGlue's reflected method. It returns null when
 * PreStartupGlue.initStatus is nonzero, or when the invocation throws, which is logged.
 */
package com.uc.proc;

import android.os.HandlerThread;

public abstract class PreStartupGlue2 {
    public static boolean isDisabled() {
        return PreStartupGlue.initStatus != 0;
    }

    public static HandlerThread getLauncherHandlerThread(int tid) {
        if (isDisabled()) {
            return null;
        }
        try {
            return (HandlerThread) PreStartupGlue.launcherThreadMethod.invoke(null, tid);
        } catch (Throwable th) {
            ProcLog.error("PreStartupGlue", "getLauncherHandlerThread failed", th);
            return null;
        }
    }
}
