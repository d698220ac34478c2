/*
 * Runnable that sets up message monitoring when the cms_perf_apm_msg_monitor_enable switch is on,
 * which it is by default. It initializes the MessageMonitor singleton, registers the main, work
 * and background loopers under those names, then calls release.
 */
package app.perf;

import android.content.Context;
import android.os.Looper;

import cms.PelreTo;
import com.ucweb.common.util.thread.ThreadManager;

public final class PerfMonitorStarter implements Runnable {
    public final Context context;

    public PerfMonitorStarter(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        if (PelreTo.getBoolean("cms_perf_apm_msg_monitor_enable", true)) {
            MessageMonitor messageMonitor = MessageMonitor.INSTANCE;
            // init runs before any looper is registered, and release runs only after all three are
            // registered.
            messageMonitor.init(this.context);
            messageMonitor.onMessageDispatch("main", Looper.getMainLooper());
            messageMonitor.onMessageDispatch("work", ThreadManager.getWorkLooper());
            messageMonitor.onMessageDispatch("background", ThreadManager.getBackgroundLooper());
            messageMonitor.release();
        }
    }
}
