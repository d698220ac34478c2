/*
 * Decides once per process whether performance monitoring is sampled. If it is, and only in the
 * main process while the message monitor is not yet initialized, it posts a PerfMonitorStarter
 * through ThreadManager to do the setup.
 */
package app.perf;

import android.content.Context;

import com.alrivik.config.RuntimeSettings;
import com.alrivik.util.SamplingUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class PerfMonitor {
    /**
     * Holds the sampling decision; it stays null until the first start call, and later calls reuse
     * that result instead of sampling again.
     */
    private static volatile Boolean sSampled = null;

    public static void start(Context context) {
        boolean sampled;
        if (sSampled != null) {
            sampled = sSampled.booleanValue();
        } else {
            sSampled = Boolean.valueOf(SamplingUtil.isSampled(100));
            sampled = sSampled.booleanValue();
        }
        if (!sampled) {
            return;
        }
        if (RuntimeSettings.sIsMainProcess && !MessageMonitor.INSTANCE.isInitialized()) {
            ThreadManager.post(new PerfMonitorStarter(context));
        }
    }
}
