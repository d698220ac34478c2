// Stand-in for the maker's user-tracking SDK (not served by any registry): counts the started activities it is told of.
package com.ut.mini.module.appstatus;

import android.app.Activity;

public class UTAppStatusMonitor {
    private static final UTAppStatusMonitor INSTANCE = new UTAppStatusMonitor();
    private int mStarted;

    public static UTAppStatusMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityStarted(Activity activity) {
        mStarted++;
    }

    public synchronized void onActivityStopped(Activity activity) {
        if (mStarted > 0) {
            mStarted--;
        }
    }
}
