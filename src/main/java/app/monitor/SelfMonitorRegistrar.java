/*
 * Forwards self-monitoring events from the analytics core to AppMonitor counters and stats.
 * registerListeners attaches the single shared instance to six event sources in the sync and store
 * packages. Each later onEvent maps the event type to a Counter or Stat commit under the
 * AppMonitor module. Every registration sits in its own try block, so a failure in one source is
 * logged through TraceLogger2 and the remaining sources are still attached.
 */
package app.monitor;

import com.alibaba.analytics.core.selfmonitor.SelfMonitorEvent;
import com.alibaba.analytics.core.store.LogStoreMgr;
import com.alibaba.analytics.core.sync.a_2;
import com.alibaba.analytics.core.sync.f_2;
import com.alibaba.analytics.core.sync.g_2;
import com.alibaba.analytics.core.sync.h_2;
import com.alibaba.analytics.core.sync.l_2;
import com.alibaba.appmonitor.event.EventType;

import tracing.TraceLogger2;

public class SelfMonitorRegistrar implements SelfMonitorListener {

    private static SelfMonitorRegistrar instance = new SelfMonitorRegistrar();

    public static SelfMonitorRegistrar getInstance() {
        return instance;
    }

    public void registerListeners() {
        try {
            h_2.c().n.a(this);
        } catch (Throwable throwable) {
            TraceLogger2.log(null,throwable);
        }

        try {
            g_2.d().c.a(this);
        } catch (Throwable throwable) {
            TraceLogger2.log(null,throwable);
        }

        try {
            l_2.c.a(this);

        } catch (Throwable throwable) {
            TraceLogger2.log(null,throwable);
        }

        try {
            a_2.a.a(this);

        } catch (Throwable throwable) {
            TraceLogger2.log(null,throwable);
        }
        try {
            LogStoreMgr.g.a(this);

        } catch (Throwable throwable) {
            TraceLogger2.log(null,throwable);
        }
        try {
            f_2.a.a(this);

        } catch (Throwable throwable) {
            TraceLogger2.log(null,throwable);
        }
    }

    @Override
    public void onEvent(SelfMonitorEvent event) {
        // Events of any other type are dropped. For COUNTER, fields a, c and d go straight to
        // Counter.commit. For STAT, only field a is passed, with null for the last two arguments.
        if (event.b == EventType.COUNTER) {
            com.alibaba.mtl.appmonitor.AppMonitor.Counter.commit("AppMonitor", event.a, event.c, event.d);
        } else if (event.b == EventType.STAT) {
            com.alibaba.mtl.appmonitor.AppMonitor.Stat.commit("AppMonitor", event.a, null, null);
        }
    }
}
