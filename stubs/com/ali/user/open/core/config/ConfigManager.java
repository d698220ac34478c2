// Stand-in for the maker's member sign-in SDK (not taken from any registry): SDK settings.
package com.ali.user.open.core.config;

import com.ali.user.open.core.WebViewProxy;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static int onlineAppKeyIndex;
    private static int dailyAppKeyIndex;
    private boolean registerSidToMtopDefault = true;
    private WebViewProxy webViewProxy;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        onlineAppKeyIndex = onlineIndex;
        dailyAppKeyIndex = dailyIndex;
    }

    public void setRegisterSidToMtopDefault(boolean register) {
        this.registerSidToMtopDefault = register;
    }

    public void setWebViewProxy(WebViewProxy proxy) {
        this.webViewProxy = proxy;
    }

    public WebViewProxy getWebViewProxy() {
        return webViewProxy;
    }
}
