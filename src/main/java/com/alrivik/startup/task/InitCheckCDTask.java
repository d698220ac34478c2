/*
 * Mirrors several CD and CMS switches into SharedPrefs during idle time, touching the
 * VoiceAutoWakeUpHelper and WebViewWarmUpManager singletons before storing their related values.
 */
package com.alrivik.startup.task;

import android.util.Log;

import com.bririlin.launcher.task.IdleTask;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.voice.VoiceAutoWakeUpHelper;
import com.alrivik.feature.webwindow.WebViewWarmUpManager;

import app.prefs2.SharedPrefs;

public class InitCheckCDTask extends IdleTask {
    public InitCheckCDTask(int id) {
        super(id, "CheckCD");
    }

    @Override
    public Void execute() {
        Log.e("", getClass().getName());
        CDParamsService cDParamsService = CDParamsService.getInstance();

        // Integer params become booleans by comparing with 1, and each defaults to 1: a missing
        // param stores true, while 0 or 2 stores false.
        boolean prerenderUrl = cDParamsService.getInt("fix_prerender_url", 1) == 1;
        // This value is written only when it differs from the stored one; the values below are
        // written every time.
        if (SharedPrefs.getBoolean("", true) != prerenderUrl) {
            SharedPrefs.putBoolean("", prerenderUrl);
        }

        boolean enableNavi = cDParamsService.getInt("enable_navi_bar_config", 1) == 1;
        SharedPrefs.putBoolean("", enableNavi);

        VoiceAutoWakeUpHelper.getInstance();
        boolean enableQuarkFutureVersion = cDParamsService.getInt("enable_quark_future_version", 1) == 1;
        SharedPrefs.putBoolean("", enableQuarkFutureVersion);

        WebViewWarmUpManager.getInstance();
        boolean enable = CMSService.getInstance().getParamConfig("webview_warm_up_switch_new",
                "1").equals("1");
        // Stored as an int: 1 when the CMS value is exactly "1", otherwise 0.
        SharedPrefs.putInt("WEBVIEW_WARM_UP_SWITCH_NEW", enable ? 1 : 0);

        SharedPrefs.putString("", CMSService.getInstance().getParamConfig("", "https://m.app.example/api/rest?method=app.ls&format=html"));
        return null;
    }
}
