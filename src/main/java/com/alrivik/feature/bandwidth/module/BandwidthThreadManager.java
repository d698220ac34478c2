/*
 * Gives the bandwidth code one shared delayed executor that passes each Runnable and delay
 * straight to ThreadManager.executeDelayed, adding no queue or state of its own.
 */
package com.alrivik.feature.bandwidth.module;

import androidx.annotation.Keep;

import com.ucweb.common.util.thread.ThreadManager;

import bandwidthapi.DelayedExecutor;

@Keep
public class BandwidthThreadManager implements DelayedExecutor {

    private static final boolean DEBUG = false;
    private static final String TAG = BandwidthThreadManager.class.getSimpleName();


    public static BandwidthThreadManager getInstance() {
        return ThreadManagerHolder.getInstance();
    }

    @Override
    public void executeDelay(Runnable r, long delay) {
        ThreadManager.executeDelayed(r, delay);
    }

    public String getName() {
        return TAG;
    }


    /**
     * Holder idiom: the instance is created on the first getInstance call, when this class is
     * initialised.
     */
    private static final class ThreadManagerHolder {
        private static final BandwidthThreadManager INSTANCE = new BandwidthThreadManager();


        static BandwidthThreadManager getInstance() {
            return INSTANCE;
        }
    }
}
