/*
 * Reports a button event for the current window, using the button name and type given at
 * construction plus the page's title and URL. Only WebWindow instances are reported, so search-web
 * windows, other windows and null produce no event.
 */
package toolbar.stat;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import app.stat4.StatEvent;

// 网页窗口按钮统计回调
public final class WebWindowButtonCallback implements ValueCallback {
    public final String button;
    public final String type;
    public final StatEvent statEvent;

    public WebWindowButtonCallback(String buttonName, String statType, StatEvent statEvent2) {
        button = buttonName;
        type = statType;
        statEvent = statEvent2;
    }

    public final void onReceiveValue(final Object object) {
        AbsWindow absWindow = (AbsWindow) object;
        if (absWindow instanceof WebWindow) {
            WebWindow webWindow = (WebWindow) absWindow;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("button", button);
            hashMap.put("title", webWindow.getTitle());
            hashMap.put("url", webWindow.getUrl());
            // The type is sent as given, and a null button or type is stored as a null map value.
            hashMap.put("type", type);
            StatAgent.trackEventWithMap(statEvent, hashMap);
        }
    }
}
