package jsapi.thread;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.List;

import app.jssdk.PerfTracker;
import app.jssdk.SdkState;
import app.jssdk.TimingRecord;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.prefs2.PrefsUtil;

import collection.CollectionUtils;

import app.util5.StringUtils2;

public class JsApiCostStats {
    public static final int MODE_DEFAULT = 0;
    private static String normalThreadSwitch;
    /**
     * Built once when the class loads and shared by every report.
     */
    private static final StatEvent costStat;

    static {
        String withPrefixAndTwoParts = SpmUtils.withPrefixAndTwoParts("9132271", "0", "0");
        costStat = StatEvent.create("Page_external_web", "jsapi_cost_time", withPrefixAndTwoParts, "jsapi_cost_time");
    }

    /**
     * Preference is read once and cached; an empty cached value triggers another read. Defaults to
     * on ("1").
     */
    public static boolean isNormalThreadSwitchOn() {
        if (StringUtils2.isEmpty(normalThreadSwitch)) {
            normalThreadSwitch = PrefsUtil.getString("cms_enable_jsapi_use_normal_thread_switch", "1");
        }
        return "1".equals(normalThreadSwitch);
    }

    public static void reportJsApiCost(String str) {
        // Reports only when the SDK is on and the id passes the tracker filter.
        if (!SdkState.isEnabled() || !PerfTracker.matchesFilter(str)) {
            return;
        }
        List<String> list = PerfTracker.filters;
        if (CollectionUtils.isEmpty(list) || StringUtils2.isEmpty(str)) {
            return;
        }
        // The timer is removed on the first matching filter, so later matches find null and are
        // skipped, giving at most one event per id.
        for (String str2 : list) {
            if (str.contains(str2)) {
                TimingRecord removeTimer = PerfTracker.removeTimer(str);
                if (removeTimer == null) {
                    continue;
                }
                HashMap hashMap = new HashMap();
                hashMap.put("callback_id", str);
                hashMap.put("work_thread_cost_time_r", "" + removeTimer.getRenderTime());
                hashMap.put("work_thread_cost_time_s", "" + removeTimer.getCompleteTime());
                hashMap.put("get_h_cost_time", "" + removeTimer.getInteractiveTime());
                hashMap.put("create_h_cost_time_r", "" + removeTimer.getFirstScreenTime());
                hashMap.put("find_sdk_cost_time_o", "" + removeTimer.getDomTime());
                hashMap.put("find_sdk_cost_time_f", "" + removeTimer.getScriptTime());
                hashMap.put("cus_handler_cost_time", "" + removeTimer.getFirstPaintTime());
                hashMap.put("cus_handler_cost_time_s", "" + removeTimer.getLoadedTime());
                // Total time is wall-clock since the timer started, unlike the stored phase times.
                hashMap.put("total_time", "" + (System.currentTimeMillis() - removeTimer.getStartTime()));
                StatAgent.onEvent(19999, costStat, hashMap);
            }
        }
    }
}
