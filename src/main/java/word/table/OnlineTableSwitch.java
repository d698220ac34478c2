/*
 * Reports whether the online table feature is on, reading its CMS switch only once per process.
 */
package word.table;

import com.uc.sdk.cms.CMSService;

public class OnlineTableSwitch {
    /**
     * 0 means not yet read, 1 means enabled and -1 means disabled.
     */
    private static int cachedFlag = 0;

    public static boolean isEnabled() {
        if (cachedFlag == 0) {
            // Only "1", in any case, enables the feature; a missing value falls back to "0", which
            // disables it.
            cachedFlag = "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("cms_camera_enable_online_table", "0")) ? 1 : -1;
        }
        return cachedFlag == 1;
    }
}
