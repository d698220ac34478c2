/*
 * Supplies the T0 inject text for a page: when AutoMarkAdManager says the URL's ads should be
 * marked, it returns that manager's current host; otherwise it returns empty text. Its lifecycle
 * and setting hooks do nothing.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.alrivik.feature.adblock.AutoMarkAdManager;

/**
 * 广告拦截相关为页面注入T0 脚本
 */
public class AdBlockInjectPlugin extends AbstractWebPlugin {

    @Override
    protected String[] getObserveKeys() {
        // The empty array registers no setting keys to observe.
        return new String[0];
    }

    @Override
    protected void onLoad() {

    }

    @Override
    protected void onUnload() {

    }

    @Override
    public void onSettingChanged(String settingKey) {

    }

    @Override
    public String getT0InjectJs(String url) {
        //广告标记规则注入
        if (AutoMarkAdManager.getInstance().shouldMarkAd(url)) {
            return AutoMarkAdManager.getInstance().getCurrentHost();
        }
        return "";
    }
}
