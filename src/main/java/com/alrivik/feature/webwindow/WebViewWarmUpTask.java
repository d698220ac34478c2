/*
 * Posts the WebView warm-up through ThreadManager only when the CMS search switch is on. The post
 * is delayed only when the app was launched for the web and the flash-launch pref is enabled.
 */
package com.alrivik.feature.webwindow;

import android.content.SharedPreferences;

import com.alrivik.startup.StartupCallback;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import cms.PelreTo;

public final class WebViewWarmUpTask implements Runnable {

    public final WebViewWarmUpManager.WarmUpRunner warmUpSource;

    public WebViewWarmUpTask(WebViewWarmUpManager.WarmUpRunner runner) {
        this.warmUpSource = runner;
    }

    @Override
    public final void run() {
        WebViewWarmUpManager.WarmUpRunner runner = warmUpSource;
        final SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("qk_startup_prefs", 0);
        boolean isWebStartUp = sp.getBoolean("cms_flash_launch_for_web_enable", true) && StartupCallback.getStartupIntentType() == StartupCallback.StartupIntentType.WEB;
        long waitTime = 0;
        if (isWebStartUp) {
            // Web launches wait for the CMS delay, 15000 ms by default. Other launches use 0, so
            // the warm-up is posted without delay.
            waitTime = PelreTo.getLong("cms_u4_webview_warmup_delay_for_web", 15000L);
        }
        boolean rst = PelreTo.getBoolean("cms_quark_search_rest_switch", false);
        if (rst) {
            ThreadManager.postDelayed(2, () -> WebViewWarmUpManager.WarmUpRunner.startWarmUp(runner), waitTime);
        }
    }
}
