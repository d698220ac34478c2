/*
 * Reads a remote switch that decides whether the web tool shows on long click, and caches the
 * value. It also registers the callback that opens the toolbox.
 */
package webwindow.longclick;

import android.text.TextUtils;

import message.EventDispatcher;
import message.MessageIds;

import com.uc.sdk.cms.CMSService;

public class WebToolLongClickConfig {
    /**
     * Only a non-empty value acts as a cache hit. An empty value from the service is fetched again
     * on the next call.
     */
    private static String cachedSwitchValue = null;

    public static boolean isShowWithLongClick() {
        if (!TextUtils.isEmpty(cachedSwitchValue)) {
            return "1".equals(cachedSwitchValue);
        }
        // The fallback "0" means the switch reads as off when the service has no value.
        String value = CMSService.getInstance().getParamConfig("cms_web_tool_show_with_longclick_switch", "0");
        cachedSwitchValue = value;
        if (!"1".equals(value)) {
            return false;
        }
        return true;
    }

    public static void showWebToolWindow() {
        // This only registers WebToolbarShowCallback for the switch-changed message and shows
        // nothing itself.
        EventDispatcher.getInstance()
                .registerListener(MessageIds.WEB_TOOL_SWITCH_CHANGED, 0, 0, new WebToolbarShowCallback());
    }
}
