/*
 * Receives the current window requested by FloatPanelRunnable and decides whether to queue the
 * address-bar guide popup. Only search web windows qualify. The guide is enqueued in
 * ToolboxMsgManager only when all of these hold: the operator toolbar-style setting is off, a
 * stored preference flag is false, the CMS guide switch is on (default true), the address bar's
 * toolbar is the go-back or home style, and the window's URL is a web URL.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.addressbar.SearchToolbarGoBack;
import com.alrivik.feature.webwindow.addressbar.SearchToolbarHome;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import cms.PelreTo;
import app.prefs2.PrefsUtil;
import settings.SettingsManager;
import toolbox.sniff.ToolboxMsgManager;

public final class WindowCheckCallback implements ValueCallback {

    public final WebFloatPanelPlugin plugin;

    public WindowCheckCallback(WebFloatPanelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A null value passes this cast and then fails the instanceof check below. A value of
        // another type throws ClassCastException here.
        AbsWindow currentWindow = (AbsWindow) value;
        if (!(currentWindow instanceof BaseSearchWebWindow)) {
            return;
        }
        BaseSearchWebWindow currentSearchWebWindow = (BaseSearchWebWindow) currentWindow;
        //地址栏为返回或主页样式时才展示引导
        boolean showGuide = false;
        // The checks short-circuit in order, so the address bar is read only when every flag
        // allows it, and it is null-checked before use.
        if (!SettingsManager.getInstance().getBoolean("setting_search_toolbar_style_operator_flag", false)
                && !PrefsUtil.getBoolean("E5D5BD04C1F5A339", false)
                && PelreTo.getBoolean("cms_sgi_address_bar_guide_switch", true)
                && currentSearchWebWindow.getAddressBar() != null) {
            AddressBarToolbar addressToolbar = currentSearchWebWindow.getAddressBar().getAddressToolbar();
            if (addressToolbar instanceof SearchToolbarGoBack || addressToolbar instanceof SearchToolbarHome) {
                showGuide = true;
            }
        }
        if (showGuide && URLUtil.isWebUrl(currentWindow.getUrl())) {
            // The popup receives this plugin and the window it is enqueued for.
            AiPickSupport guidePopup = new AiPickSupport(plugin, currentWindow);
            ToolboxMsgManager.getInstance().enqueue(currentWindow, guidePopup);
        }
    }
}
