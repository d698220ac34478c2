/*
 * Sends bandwidth statistics through StatAgent: commit stamps four state flags read from
 * BundleItemFactory into the caller's map, then posts the event to a background thread. One shared
 * instance comes from a lazily initialised holder.
 */
package com.alrivik.feature.bandwidth.module;

import androidx.annotation.Keep;

import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import bandwidth.BundleItemFactory;

import bandwidthapi.StatApi;

@Keep
public class BandwidthStat implements StatApi {

    private static final boolean DEBUG = false;
    private static final String TAG = BandwidthStat.class.getSimpleName();


    public static BandwidthStat getInstance() {
        return StatHolder.getInstance();
    }


    public String getName() {
        return TAG;
    }

    /**
     * The stats map is changed in place and handed, as the same object, to the background task, so
     * edits the caller makes after commit returns can reach the event.
     */
    @Override
    public void commit(String bundleName,
                       int ev_ac, String arg1, String arg2, String arg3,
                       String arg4, Map<String, String> stats) {
        // A null map skips the flags but the event is still sent; otherwise each key is
        // overwritten with the current flag as "true" or "false".
        if (null != stats) {
            stats.put("cmsReady", String.valueOf(BundleItemFactory.isReady()));
            stats.put("unutcr", String.valueOf(BundleItemFactory.isPaused()));
            stats.put("pnutcr", String.valueOf(BundleItemFactory.isRunning()));
            stats.put("tcr", String.valueOf(BundleItemFactory.isEnabled()));
        }

        // 在子线程中提交统计
        ThreadManager.execute(() -> StatAgent.onEvent(bundleName, ev_ac, arg1, arg2, arg3, arg4, stats));
    }


    private static final class StatHolder {
        private static final BandwidthStat INSTANCE = new BandwidthStat();


        static BandwidthStat getInstance() {
            return INSTANCE;
        }
    }
}
