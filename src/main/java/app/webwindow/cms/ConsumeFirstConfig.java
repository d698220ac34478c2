/*
 * Reports a CMS on/off switch that is read once, on a task posted through ThreadManager; until
 * that task has run, isConsumeFirstEnabled returns the default true.
 */
package app.webwindow.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

public class ConsumeFirstConfig {

    private boolean checked = false;
    //云控/CMS 默认为true
    private boolean enabled = true;

    private ConsumeFirstConfig() {}

    private static class Holder {
        static ConsumeFirstConfig INSTANCE = new ConsumeFirstConfig();
    }

    public static ConsumeFirstConfig getInstance() {
        return Holder.INSTANCE;
    }

    public void loadConfig() {
        if (!checked) {
            checked = true;
            ThreadManager.post(0, () -> {
                // Only the exact string "1" enables the switch, so "0" or "true" turn it off; a
                // missing key falls back to "1".
                enabled = TextUtils.equals("1", CMSService.getInstance().getParamConfig("cms_webview_consume_first_enable", "1"));
            });
        }
    }



    public boolean isConsumeFirstEnabled() {
        loadConfig();
        return enabled;
    }
}
