/*
 * Runnable that tells stats listeners the engine has initialized, then sets up the developer
 * tools, in that order.
 */
package com.uc.compass.export;

import com.uc.compass.devtools.Devtools;
import com.uc.compass.stat.StatLifecycleListener;

public final class StatInitTask implements Runnable {
    public StatInitTask() {}

    @Override
    public final void run() {
        StatLifecycleListener.instance().onCompassInit();
        Devtools.init();
    }
}
