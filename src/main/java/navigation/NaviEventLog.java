/*
 * Logs navigation-event messages to ULog under NaviEventManager only when the CMS switch
 * cms_navi_event_process_swicth is "1". Its default is "0", so logging stays off.
 * isEventProcessEnabled exposes the same cached switch to other callers.
 */
package navigation;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import flags.FeatureFlags;

public class NaviEventLog {

    private static final boolean logEnabled = FeatureFlags.debug;

    private static String eventSwitch = "";

    public static void logNaviEvent(String msg) {
        if (logEnabled) {
            Thread.currentThread().getName();
        }
        if (isEventProcessEnabled()) {
            ULog.i("NaviEventManager", msg);
        }
    }

    /**
     * Reads the switch on first call and caches it; since "0" is non-empty, later CMS changes are
     * not seen by this process.
     */
    public static boolean isEventProcessEnabled() {
        if (TextUtils.isEmpty(eventSwitch)) {
            eventSwitch = CMSService.getInstance().getParamConfig("cms_navi_event_process_swicth", "0");
        }
        return "1".equals(eventSwitch);
    }
}
