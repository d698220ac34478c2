package x40;

import com.alrivik.business.stat.StatAgent;
import com.uc.sanixa.bandwidth.InterceptorResult;
import com.uc.sanixa.bandwidth.model.BundleItem;

import java.util.HashMap;

import app.stat4.StatEvent;

/**
 * Reports what the bandwidth bundle interceptors decided: a bundle's state and the result of one
 * intercept draw.
 */
public final class StatReporter {
    private static final int EVENT_ID = 19999;
    /** The custom-event type these stats are sent with. */
    public static final int STAT_TYPE = EVENT_ID;
    private static final String PAGE = "page_bundle";
    private static final String SPM = "spm_bundle";

    private StatReporter() {
    }

    public static void statBundleState(String packageName, int state) {
        HashMap<String, String> args = new HashMap<>();
        args.put("name", packageName);
        args.put("state", String.valueOf(state));
        StatAgent.statEvent(EVENT_ID, StatEvent.create(PAGE, "bundle_state", SPM), args);
    }

    public static void statInterceptResult(int reportType, int errorCode, long cost, BundleItem bundleItem,
                                           InterceptorResult result, boolean passed, String interceptorName) {
        HashMap<String, String> args = new HashMap<>();
        args.put("report_type", String.valueOf(reportType));
        args.put("error_code", String.valueOf(errorCode));
        args.put("cost", String.valueOf(cost));
        args.put("passed", passed ? "1" : "0");
        args.put("interceptor", interceptorName);
        if (bundleItem != null) {
            args.put("name", bundleItem.getPackageName());
            args.put("version", bundleItem.getVersion());
            args.put("biz_type", bundleItem.getBizType());
        }
        if (result != null) {
            args.put("intercept_type", String.valueOf(result.interceptType));
            args.put("probability", String.valueOf(result.probability));
        }
        StatAgent.statEvent(EVENT_ID, StatEvent.create(PAGE, "bundle_intercept", SPM), args);
    }

    /** Same as statInterceptResult, under the name the download side uses. */
    public static void reportBandwidth(int reportType, int errorCode, long cost, BundleItem bundleItem,
                                       InterceptorResult result, boolean passed, String interceptorName) {
        statInterceptResult(reportType, errorCode, cost, bundleItem, result, passed, interceptorName);
    }
}
