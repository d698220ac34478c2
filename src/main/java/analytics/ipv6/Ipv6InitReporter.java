/*
 * Records the IPv6 initialisation outcome as an IPV6_INIT analytics event at most once per
 * process. The static reported flag is set before the event is built and is never cleared.
 */
package analytics.ipv6;

import com.alibaba.analytics.core.store.LogStoreMgr;

import java.util.HashMap;

import analytics.event.AnalyticsEvent;

class Ipv6InitReporter {

    private static boolean reported = false;

    public static void report(boolean isOK, int errorCode, long time) {
        if (reported) {
            return;
        }
        reported = true;
        HashMap<String, String> arg = new HashMap<String, String>();
        if (isOK) {
            arg.put("success", "1");
        } else {
            arg.put("success", "0");
            // The error code is sent only for a failure.
            arg.put("errorCode", errorCode + "");
        }
        arg.put("time", time  + "");
        arg.put("type", "0");

        AnalyticsEvent openEvent = new AnalyticsEvent("UT_ANALYTICS", "19999", "IPV6_INIT", "", "", arg);
        LogStoreMgr.getInstance().add(openEvent);
    }
}
