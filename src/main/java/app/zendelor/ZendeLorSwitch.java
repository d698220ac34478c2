/*
 * Combines two switches: a static runtime flag and a CMS config parameter.
 */
package app.zendelor;

import com.uc.sdk.cms.CMSService;

/**
 * 同层SDK开关
 * 
 */
public class ZendeLorSwitch {

    public static volatile boolean enabled = false;

    public static boolean isEnabled() {
        String enableConfig = CMSService.getInstance().getParamConfig("embed_view_sdk_enable", "1");
        // Only the exact string "1" counts as enabled.
        return "1".equals(enableConfig);
    }
}
