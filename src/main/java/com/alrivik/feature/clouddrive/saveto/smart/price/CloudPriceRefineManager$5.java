/*
 * One polling tick: it runs a compute only while the app is in the foreground, then always
 * schedules the next tick, so the loop keeps going in the background without computing.
 */
package com.alrivik.feature.clouddrive.saveto.smart.price;

import com.alrivik.base.system.ScreenMetrics;

class CloudPriceRefineManager$5 implements Runnable {
    final CloudPriceRefineManager manager;

    CloudPriceRefineManager$5(CloudPriceRefineManager cloudPriceRefineManager) {
        this.manager = cloudPriceRefineManager;
    }

    @Override
    public void run() {
        boolean foreground = ScreenMetrics.INSTANCE.isForeground();
        if (foreground) {
            CloudPriceRefineManager.runPollOnce(this.manager);
        }
        CloudPriceRefineManager.schedulePoll(this.manager);
    }
}
