/*
 * Reports whether the bitmap translate optimisation is on. Dev releases always get true; otherwise
 * the CMS switch is read once (default "1") and cached as 1 or 0.
 */
package app.bridge;

import com.uc.sdk.cms.CMSService;
import com.alrivik.config.ReleaseConfig;

public class BitmapTranslateOptSwitch {

    private static int translateOptState = -1;

    public static synchronized boolean isBitmapTranslateOpt() {
        if (ReleaseConfig.isDevRelease()) {
            return true;
        }
        if (translateOptState == -1) {
            String switchStr = CMSService.getInstance().getParamConfig("walle_bitmap_translate_opt", "1");
            translateOptState = "1".equals(switchStr) ? 1 : 0;
        }
        return translateOptState == 1;
    }

}
