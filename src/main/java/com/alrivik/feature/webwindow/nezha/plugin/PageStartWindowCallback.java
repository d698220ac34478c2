package com.alrivik.feature.webwindow.nezha.plugin;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.model.SmartToolsSuggestCmsModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.prefs2.PrefsUtil;
import toolbox.sniff.ToolboxMsgManager;

/**
 * Gets the current window when a web page starts in a container of WebFloatPanelPlugin and queues
 * the plugin's page-start popups on it: the sniffer upgrade hint until it has been shown once
 * (SniffUpgradePopup marks it shown), and, on web windows, the smart-tools guide when
 * SmartToolsSuggestCmsModel allows it. The toolbox manager decides their order.
 */
final class PageStartWindowCallback implements ValueCallback<AbsWindow> {

    final WebFloatPanelPlugin plugin;

    PageStartWindowCallback(WebFloatPanelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceiveValue(AbsWindow window) {
        if (window == null) {
            return;
        }
        if (!PrefsUtil.getBoolean("98B0E2BA2D61350E", false)) {
            ToolboxMsgManager.getInstance().enqueue(window, new SniffUpgradePopup(plugin, window));
        }
        if (window instanceof WebWindow && SmartToolsSuggestCmsModel.getInstance().shouldShowGuide()) {
            ToolboxMsgManager.getInstance().enqueue(window, new WebWindowSniffPopup(plugin, (WebWindow) window));
        }
    }
}
