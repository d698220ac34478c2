/*
 * Sends a statistics event with a window's URL and the host URLUtil extracts from it.
 */
package com.alrivik.feature.mainmenu;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;

import app.util5.StringUtils2;

public final class WindowUrlStatCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object o) {
        AbsWindow window = (AbsWindow) o;
        // A null window or a blank URL sends no event at all.
        if (window != null && StringUtils2.isNotBlank(window.getUrl())) {
            String url = window.getUrl();
            String host = URLUtil.getHost(url);
            HashMap<String, String> args = new HashMap<>();
            args.put("url", url);
            args.put("host", host);
            StatAgent.onEvent(WebWindowConstants2.STAT_WINDOW_URL, args);
        }
    }
}
