/*
 * Developer action that posts a TrafficMonitorConfigFactory$1 task through ThreadManager to run
 * after a 5000 ms delay.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;
import devsetting.ActionCallback;

public final class ScheduleTrafficMonitorConfig implements ActionCallback {
    @Override
    public final void run() {
        ThreadManager.postDelayed(0, new TrafficMonitorConfigFactory$1(), 5000L);
    }
}
