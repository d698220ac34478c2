package com.alrivik.feature.useragent;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.alrivik.feature.useragent.model.UaBlockChecker;

import adblock.FoxyManager;
import app.context2.AppContextHolder;
import web.view.BrowserWebView;

/**
 * The user agent the browser sends: the platform's default mobile user agent, or its desktop form
 * when the user picked the desktop type in the settings ("UserAgentType"). Pages on the forbidden
 * list always get the default one.
 */
public class UserAgentManager {
    /** The platform's default mobile user agent. */
    public static final int TYPE_DEFAULT = 1;
    /** The desktop form of the default user agent. */
    public static final int TYPE_DESKTOP = 2;

    private volatile String defaultUserAgent;

    private static class Holder {
        static final UserAgentManager INSTANCE = new UserAgentManager();
    }

    public static UserAgentManager getInstance() {
        return Holder.INSTANCE;
    }

    private UserAgentManager() {
    }

    /** The type chosen in the settings; {@link #TYPE_DEFAULT} when none is stored. */
    public int getCurrentType() {
        try {
            int type = FoxyManager.getInstance().getUserAgentType();
            return type == TYPE_DESKTOP ? TYPE_DESKTOP : TYPE_DEFAULT;
        } catch (RuntimeException e) {
            // The setting was never stored.
            return TYPE_DEFAULT;
        }
    }

    /** Same as {@link #getCurrentType()}. */
    public int getUaType() {
        return getCurrentType();
    }

    /** The user agent of the given type. */
    public String getUserAgent(int type) {
        String ua = getDefaultUserAgent();
        return type == TYPE_DESKTOP ? toDesktop(ua) : ua;
    }

    /** The user agent of the type chosen in the settings. */
    public String getUserAgent() {
        return getUserAgent(getCurrentType());
    }

    /** Same as {@link #getUserAgent()}. */
    public String getCurrentUserAgent() {
        return getUserAgent();
    }

    /** The platform's default mobile user agent, read once. */
    public String getDefaultUserAgent() {
        String ua = defaultUserAgent;
        if (ua == null) {
            Context context = AppContextHolder.getAppContext();
            try {
                ua = context != null ? WebSettings.getDefaultUserAgent(context) : null;
            } catch (RuntimeException e) {
                // No web view provider on this device.
                ua = null;
            }
            if (TextUtils.isEmpty(ua)) {
                ua = System.getProperty("http.agent", "");
            }
            defaultUserAgent = ua;
        }
        return ua;
    }

    /** Same as {@link #getDefaultUserAgent()}. */
    public String getDefaultUa() {
        return getDefaultUserAgent();
    }

    /**
     * Sets the user agent a page loads with: the default one for forbidden pages, else the type
     * chosen in the settings.
     */
    public void applyUserAgent(BrowserWebView webContainer, String url) {
        if (webContainer == null) {
            return;
        }
        boolean forbidden = !TextUtils.isEmpty(url) && UaBlockChecker.getInstance().isUrlForbidden(url);
        webContainer.setUserAgent(getUserAgent(forbidden ? TYPE_DEFAULT : getCurrentType()));
    }

    /** Reads the default user agent now, so that later requests need not wait for it. */
    public void applyDefaultUserAgent() {
        getDefaultUserAgent();
    }

    /**
     * The desktop form of a mobile user agent: the Android platform part becomes a desktop Linux one
     * and the "Mobile" token is dropped.
     */
    private static String toDesktop(String ua) {
        if (TextUtils.isEmpty(ua)) {
            return ua;
        }
        int open = ua.indexOf('(');
        int close = open < 0 ? -1 : ua.indexOf(')', open);
        String desktop = ua;
        if (open >= 0 && close > open && ua.substring(open, close).contains("Android")) {
            desktop = ua.substring(0, open) + "(X11; Linux x86_64" + ua.substring(close);
        }
        return desktop.replace(" Mobile Safari/", " Safari/").replace(" Mobile ", " ");
    }
}
