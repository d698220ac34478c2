/*
 * Routes statistics calls arriving over a Flutter method channel, by method name, to a
 * StatTracker, StatAgent or the analytics default tracker. Each known method acts and then replies
 * success(true), and any other name gets an error reply. One StatTracker per handler holds page
 * enter and exit state across calls, so all calls on this handler share it.
 */
package stat2;

import com.alrivik.business.stat.StatAgent;
import com.ut.mini.UTAnalytics;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * 主要负责解析 Method Channel 的数据
 */
public class StatMethodHandler implements MethodChannel.MethodCallHandler {

    /**
     * Shared by commitut, pageDisAppear, skipPage, updatePageUtparam and updatePageProp; the
     * default tracker also receives it as the page object.
     */
    private StatTracker tracker = new StatTracker();

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "commitut":
                // dispatch takes an int, so eventId is unboxed and must be present; the other
                // arguments pass through unchanged.
                tracker.dispatch(call.<String>argument("type"), call.<Integer>argument("eventId"),
                                 call.<String>argument("pageName"), call.<String>argument("comName"),
                                 call.<String>argument("arg1"), call.<String>argument("arg2"),
                                 call.<String>argument("arg3"), call.<Map<String, String>>argument("params"));
                result.success(true);
                break;
            case "customAdvance": {
                String pageName = call.<String>argument("pageName");
                // Unboxing means eventId must be present, and params must be non-null because its
                // spm entry is read.
                int eventId = call.<Integer>argument("eventId");
                String arg1 = call.<String>argument("arg1");
                String arg2 = call.<String>argument("arg2");
                String arg3 = call.<String>argument("arg3");
                Map<String, String> params = call.<Map<String, String>>argument("params");
                StatAgent.trackCustomEvent(pageName, eventId, arg1, arg2, arg3, params.get("spm"), params);
                result.success(true);
                break;
            }
            // Only replies; a page is entered through commitut with type enter.
            case "pageAppear":
                result.success(true);
                break;
            case "pageDisAppear":
                // Reports a page hide only if an enter was recorded.
                tracker.exitPage();
                result.success(true);
                break;
            case "skipPage":
                // The tracker object is what the default tracker receives as the page here.
                UTAnalytics.getInstance().getDefaultTracker().skipPage(tracker);
                result.success(true);
                break;
            case "updatePageUtparam":
                UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(tracker, call.<String>argument("utParamJson"));
                result.success(true);
                break;
            case "updateNextPageUtparam":
                UTAnalytics.getInstance().getDefaultTracker().updateNextPageUtparam(call.<String>argument("utParamJson"));
                result.success(true);
                break;
            case "updatePageProp":
                // Properties are added only when pageName and spm match the entered page;
                // otherwise nothing is sent, but success is still returned.
                tracker.updatePageProps(call.<String>argument("pageName"), call.<String>argument("spm"), call.<Map<String, String>>argument("params"));
                result.success(true);
                break;
            case "updateNextPageProp":
                // Same effect as commitut with type updateNextProp.
                StatAgent.trackMapEvent(call.<Map<String, String>>argument("params"));
                result.success(true);
                break;
            default:
                result.error("Invalid methodName", "methodName should be commitut/customAdvance/pageAppear/pageDisAppear/skipPage/updatePageUtparam/updateNextPageUtparam", "{}");
        }
    }
}
