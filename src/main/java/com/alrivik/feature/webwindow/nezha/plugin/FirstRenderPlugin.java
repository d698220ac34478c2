/*
 * Keeps one process-wide first-render flag and, through the T0 inject hook, emits a small script
 * that sets window.__quark.app_w_first_render to 1. updateFirstRenderFlag moves the flag from
 * blank to "1" on the first non-search web URL and to "0" on each later one. resetFirstRenderFlag
 * forces "0" for non-search web URLs. buildFirstRenderJs emits the script only while the flag is
 * "1" and the URL either carries the biz string or is accepted by SgiUtils.isSgiUrl.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.ucweb.common.util.network.URLUtil;

import app.util5.StringUtils2;
import app.velreria.params.VelreRiaParams;

/**
 * 首屏埋点标记处理
 */
public class FirstRenderPlugin extends AbstractWebPlugin {
    /**
     * Static state shared by all instances. Nothing here sets it back to blank, so "1" can be set
     * at most once per process, and from then on it can only be "0".
     */
    private static String firstRenderFlag = "";

    @Override
    protected String[] getObserveKeys() {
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
        //首屏埋点标记注入
        return buildFirstRenderJs(url);
    }

    /**
     * 首屏埋点标记注入构造
     */
    public static String buildFirstRenderJs(String url) {
        if (!URLUtil.isWebUrl(url)) {
            return "";
        }
        // A blank flag means no update has happened yet, so nothing is injected.
        if (StringUtils2.isBlank(firstRenderFlag)) {
            return "";
        }
        if (!(VelreRiaParams.hasBizStr(url) || SgiUtils.isSgiUrl(url))) {
            return "";
        }
        // Example: the first non-search web page sets "1", so this script is returned. The next
        // update sets "0", and later calls return empty. The script creates window.__quark when it
        // is missing, so the assignment never writes to an undefined object.
        if (StringUtils2.equalsNullSafe(firstRenderFlag, "1")) {
            return ";(function() {" +
                    "if (typeof window.__quark === 'undefined') {" +
                    "window.__quark = {};" +
                    "}" +
                    "window.__quark.app_w_first_render = 1;" +
                    "})();";
        }
        return "";
    }

    /**
     * 非搜索链接，标记为0
     */
    public static void resetFirstRenderFlag(String url) {
        if (!URLUtil.isWebUrl(url)) {
            return;
        }
        // Search page URLs leave the flag untouched.
        if (!SgiUtils.isSearchPageUrl(url)) {
            firstRenderFlag = "0";
        }
    }

    /**
     * 首屏标记更新
     */
    public static String updateFirstRenderFlag(String url) {
        if (!URLUtil.isWebUrl(url)) {
            return "";
        }
        if (SgiUtils.isSearchPageUrl(url)) {
            return "";
        }
        // Example: blank goes to "1". Both "1" and "0" go to "0".
        if (StringUtils2.isBlank(firstRenderFlag)) {
            firstRenderFlag = "1";
        } else {
            firstRenderFlag = "0";
        }
        return firstRenderFlag;
    }
}
