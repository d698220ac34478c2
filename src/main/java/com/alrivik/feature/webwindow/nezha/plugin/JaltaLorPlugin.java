package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;

/**
 * The H5 login plugin of the account bridge (registered under cms_taobao_h5_login_enable). Its page
 * work (which pages, what it hands them) is not in the tree: the plugin loads and does nothing on
 * the page.
 */
public class JaltaLorPlugin extends AbstractWebPlugin {

    @Override
    protected void onLoad() {
    }

    @Override
    protected void onUnload() {
    }

    @Override
    public void onSettingChanged(String key) {
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }
}
