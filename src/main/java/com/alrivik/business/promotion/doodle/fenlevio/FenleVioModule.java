/*
 * Methods the script side calls through the bridge to drive the web doodle; each turns a call into
 * an app message, a stat report, or both.
 */
package com.alrivik.business.promotion.doodle.fenlevio;

import android.text.TextUtils;

import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.bridge.BridgeModule;

import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;

import message.EventDispatcher;
import message.MessageIds;

import fenlevio.FenleVioDebugHelper;
import fenlevio.FenleVioStat;

public class FenleVioModule extends BridgeModule {


    @JSIInterface
    public void onWorkerNotification(String event) {
        // Only onInited is handled and other events are ignored. When
        // FenleVioDebugHelper.isDebug() is true, a URL stored under FenleVioDebug/url is loaded
        // first; an unset value gives an empty string, which loadurl ignores.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        switch (event) {
            case "onInited":
                if (FenleVioDebugHelper.isDebug()) {
                    String url = SharedPrefs.getStringIn(AppContextHolder.getAppContext(),
                            "FenleVioDebug", "url", "");
                    loadurl(url);
                }
                FenleVioStat.reportS1Stat();
                break;
        }
    }

    @JSIInterface
    public void loadurl(String url) {
        if (!TextUtils.isEmpty(url)) {
            EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.MSG_WEB_DOODLE_LOAD_URL, 0, 0, url);
        }
    }

    @JSIInterface
    public void show() {
        // Cancelling first stops the pending timeout from hiding the doodle after it has been
        // shown.
        FenleVioTimeoutHandler.cancel();
        FenleVioStat.reportS2Stat();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_WEB_DOODLE);
    }

    @JSIInterface
    public void hide() {
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_HIDE_WEB_DOODLE);
    }
}
