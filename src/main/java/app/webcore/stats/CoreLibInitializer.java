/*
 * Installs a single CoreStatsHandler as the web core's stats handler, so that library's stat
 * events pass through this app's enrichment and monitors. stat adds the boot scene to every event.
 * It fans "t1t3detail" page timings out to the prefetch, SGI, link, promotion and window-restore
 * helpers, and sends a copy to WebEventTracer asynchronously. It also traces "sdksus" loads and
 * finally forwards every event to the web core monitor.
 */
package app.webcore.stats;

import app.context2.AppContextHolder;
import com.uc.util.base.thread.ThreadManager;
import com.uc.webview.internal.interfaces.ICoreStatsHandler;
import com.alrivik.business.channel.LinkMonitorHelper;
import com.alrivik.business.stat.UtBootStatHelper;
import com.alrivik.feature.searchweb.clickprefetch.model.ClickPrefetchConfig;
import com.alrivik.feature.searchweb.window.WindowRestoreHelper;
import com.alrivik.feature.searchweb.window.sgi.monitor.SgiMonitorHelper;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.webcore.WebCoreManager;
import com.ucweb.common.util.network.Network;
import prefetch.click.ClickPrefetchStatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Web core library initializer — sets up the core stats handler
 * that bridges stat events from webcore library to webevent.
 */
public class CoreLibInitializer {

    /**
     * Registers the holder's singleton, so repeated calls install the same handler.
     */
    public static void install() {
        CoreStatsHandler handler = CoreStatsHandler.InstanceHolder.get();
        ICoreStatsHandler.Instance.set(handler);
    }

    public static void initialize() {
        install();
    }

    public static class CoreStatsHandler extends ICoreStatsHandler {

        private static class InstanceHolder {
            private static final CoreStatsHandler instance = new CoreStatsHandler();

            static CoreStatsHandler get() {
                return instance;
            }
        }

        @Override
        public void stat(String module, String moduleCode, String event, Map<String, String> params) {
            // Events without parameters are dropped entirely, including the final core monitor
            // call.
            if (params == null) {
                return;
            }
            HashMap dimsMap;
            // A HashMap argument is enriched in place, so the caller's map gains the added keys;
            // other Map types are copied first.
            if (params instanceof HashMap) {
                dimsMap = (HashMap) params;
            } else {
                dimsMap = new HashMap();
                dimsMap.putAll(params);
            }
            dimsMap.put("boot_sce", UtBootStatHelper.getInstance().getBootScene().getDesc());

            if ("t1t3detail".equals(event)) {
                // Adds the current network type, as a string, under "nw".
                dimsMap.put("nw", "" + Network.getNetworkType(AppContextHolder.getAppContext()));
                String ct = (String) dimsMap.get("_ct");
                String pt = (String) dimsMap.get("_pt");
                String t0 = (String) dimsMap.get("_t0");
                String t1 = (String) dimsMap.get("_t1");
                String t2 = (String) dimsMap.get("_t2");
                String mct = (String) dimsMap.get("_l_mct");
                String firstUrl = (String) dimsMap.get("_furl");
                if (ClickPrefetchConfig.getInstance().isPrefetchEnabled()) {
                    ClickPrefetchStatHelper.statClickPrefetchPerformance(dimsMap);
                }
                SgiMonitorHelper.onEvent(moduleCode, event, dimsMap);
                LinkMonitorHelper.reportWebLinkPerformance(dimsMap);
                String furl2 = (String) dimsMap.get("_furl");
                String debugStr = dimsMap.toString();
                ActivePromotionTrace.traceT1T3Detail(dimsMap);
                // The tracer receives a copy of this map on thread pool 2.
                ThreadManager.postToThread(2, new StatDispatchTask(new HashMap(dimsMap)));
                // The tracer's copy was taken before this call, so anything fillWindowStats puts
                // into dimsMap reaches the core monitor but not the tracer, and the tracer thread
                // never shares dimsMap.
                WindowRestoreHelper.fillWindowStats(dimsMap, params.get("_frmid"));
            }
            if ("sdksus".equals(event)) {
                ActivePromotionTrace.traceWebCoreLoadDetail(dimsMap);
            }
            // Runs for every event with parameters, after the event-specific steps, and receives
            // the enriched map.
            WebCoreManager.getInstance().getCoreMonitor().onStat(moduleCode, event, dimsMap);
        }
    }
}
