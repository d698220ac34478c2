/*
 * Reports a toolbar event with page data when the current window is a web or search-web window.
 * The sniff flag and the event are fixed at construction. The title, URL, sniff style, picture
 * detection, login state and no-image setting are read when the window arrives. Unlike the other
 * callbacks here, it sends through trackSimpleEventWithMap.
 */
package toolbar.stat;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import app.stat4.StatEvent;

import app.sniffer.ResourceSniffer;

import settings.SettingsManager;

import toolbox.sniff.ToolboxMsgManager;

// 针对网页窗口上报工具栏统计 (附带页面对应数据)
public final class WebWindowStatCallback implements ValueCallback {
    public final boolean sniffEnabled;
    public final StatEvent statEvent;

    public WebWindowStatCallback(boolean bool, StatEvent statEvent2) {
        sniffEnabled = bool;
        statEvent = statEvent2;
    }

    public final void onReceiveValue(final Object object) {
        AbsWindow absWindow = (AbsWindow) object;
        if ((absWindow instanceof WebWindow) || (absWindow instanceof BaseSearchWebWindow)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("title", absWindow.getTitle());
            hashMap.put("url", absWindow.getUrl());
            hashMap.put("state", ToolboxMsgManager.getInstance().getSniffStyle().getStateStr());
            hashMap.put("novel_tips", "0");
            // Picture detection runs against this window, and "1" means the sniffer found pictures
            // on it.
            hashMap.put("pic_viewer_tips", ResourceSniffer.getInstance().hasPictures(absWindow) ? "1" : "0");
            hashMap.put("login_state", AccountManager.getInstance().isLoggedIn() ? "1" : "0");
            // The setting defaults to false, so an unset value reports "0".
            hashMap.put("nopic_state", SettingsManager.getInstance().getBoolean("setting_enable_smart_no_image", false) ? "1" : "0");
            // The value comes from the constructor flag, whereas ToolboxNoticeCallback derives it
            // from the entry name.
            hashMap.put("sniff_state", !sniffEnabled ? "0" : "1");
            hashMap.put("", "0");
            hashMap.put("", "0");
            hashMap.put("nopic_show", "0");
            StatAgent.trackSimpleEventWithMap(statEvent, hashMap);
        }
    }
}
