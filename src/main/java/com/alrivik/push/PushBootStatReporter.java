/*
 * Sends a "push_boot_from" custom stat event when the app is opened from a push. The event carries
 * the install kind, whether this was a cold or hot start, and the URL-encoded push URL.
 */
package com.alrivik.push;

import android.net.Uri;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;

import java.util.HashMap;

import runtime.AppRuntimeState;

public class PushBootStatReporter {

    /**
     * 回传从 push 启动的统计信息
     * @param url 要回传的 url
     */
    public static void reportPushBoot(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("srce", "nf_push");
        // New install is checked first, so if both checks were true the run type would be
        // new_install_first.
        params.put("run_type", AppRuntimeState.isNewInstall() ? "new_install_first" : AppRuntimeState.isUpgradeInstall() ? "upgrade_install_first" : "normal");
        params.put("start_type", RuntimeSettings.sIsColdStart ? "cold_start_start" : "hot_start_start");
        params.put("push_url", Uri.encode(url));
        StatAgent.trackCustomEvent(null, 19999, "push_boot_from", null, null, null, params);
    }
}
