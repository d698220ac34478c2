/*
 * Writes bubble diagnostics to ULog under the tag NaviBubble when the CMS parameter
 * cms_navigation_bubble_ulog_enable is "1", its default. The parameter is read once and cached in
 * a static field.
 */
package navigation;

import android.text.TextUtils;

import cms.CmsUtil;
import com.uc.sdk.ulog.ULog;
import flags.FeatureFlags;

public class NaviBubbleLog {

    public static boolean logEnabled = FeatureFlags.debug;

    private static String bubbleLogSwitch = "";

    public static void logNaviBubble(String msg) {
        if (logEnabled) {
            Thread.currentThread().getName();
        }
        // Empty means not fetched yet. Once a non-empty value is cached, later CMS changes are not
        // seen by this process.
        if (TextUtils.isEmpty(bubbleLogSwitch)) {
            bubbleLogSwitch = CmsUtil.getParam("cms_navigation_bubble_ulog_enable", "1");
        }
        if ("1".equals(bubbleLogSwitch)) {
            ULog.i("NaviBubble", msg);
        }
    }

}
