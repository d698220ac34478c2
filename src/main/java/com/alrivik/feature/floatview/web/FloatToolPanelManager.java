/*
 * Decides whether a floating tool panel should sit over the current web page, and builds,
 * refreshes or removes it. refreshFloatPanel goes on only for a web window with a network URL and
 * a page layer. It then asks FloatToolConfigManager whether the URL is whitelisted. A panel that
 * is showing on a whitelisted page is refreshed in place; otherwise any showing panel is removed,
 * and a new four-item panel is added if the page qualifies. The page layer's "panel showing" flag
 * is the state shared by these steps. isFloatToolEnabled separately caches a remote on/off switch.
 */
package com.alrivik.feature.floatview.web;

import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.floatview.web.bean.PanelMenuItem;
import com.alrivik.feature.floatview.web.cms.FloatToolConfigManager;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import app.util5.StringUtils2;
import collection.CollectionUtils;
import cms.PelreTo;

import java.util.ArrayList;
import java.util.List;

/**
 * 小工具浮窗管理类
 */
public class FloatToolPanelManager {

    /**
     * Raw switch value from the remote config; while it is blank, isFloatToolEnabled reads the
     * config again on each call.
     */
    private String enabledConfig = null;
    private boolean floatToolEnabled;

    private static class InstanceHolder {
        static FloatToolPanelManager instance = new FloatToolPanelManager();
    }

    public static FloatToolPanelManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only the exact value "1" enables the tool, and the default "0" disables it when nothing is
     * configured. Once a non-blank value is cached, later config changes are not seen.
     */
    public boolean isFloatToolEnabled() {
        if (StringUtils2.isBlank(enabledConfig)) {
            enabledConfig = PelreTo.getParamConfig("cms_web_sniff_float_tool_enable", "0");
            floatToolEnabled = StringUtils2.equalsNullSafe("1", enabledConfig);
        }
        return floatToolEnabled;
    }

    /**
     * Static, with the manager passed in, so that it can call the private hideFloatPanel on that
     * instance.
     */
    public static void refreshFloatPanel(FloatToolPanelManager manager,AbsWindow currentWindow) {
        if (!(currentWindow instanceof WebWindow)) {
            return;
        }
        String url = currentWindow.getUrl();
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        WebPageLayer webPageLayer = ((WebWindow) currentWindow).getWebPageLayer();
        if (webPageLayer == null) {
            return;
        }
        boolean display = false;
        if (URLUtil.isNetworkUrl(url)) {
            display = FloatToolConfigManager.getInstance().isWhiteListed(url);
        }
        // Already showing on a whitelisted page, so existing panels are refreshed rather than
        // rebuilt. An empty container returns early and leaves the showing flag true.
        if (display && webPageLayer.isFloatPanelShowing()) {
            List<View> floatContainerChildren = webPageLayer.getFloatContainerChildren();
            if (CollectionUtils.isEmpty(floatContainerChildren)) {
                return;
            }
            for (View child : floatContainerChildren) {
                if (child instanceof WebToolFloatPanel) {
                    WebToolFloatPanel floatPanel = (WebToolFloatPanel) child;
                    floatPanel.refresh();
                }
            }
            return;
        }
        // Reached when the page is not whitelisted or no panel is showing. Removing here means a
        // page that drops off the whitelist loses its panel.
        if (webPageLayer.isFloatPanelShowing()) {
            manager.hideFloatPanel(webPageLayer);
            webPageLayer.setFloatPanelShowing(false);
        }
        if (display) {
            // The flag is set before the panel is added, so a refresh during creation takes the
            // refresh path instead of adding a second panel.
            webPageLayer.setFloatPanelShowing(true);
            ArrayList<PanelMenuItem> items = new ArrayList<>();
            String title = FloatToolConfigManager.getInstance().getToolTitle();
            String icon = FloatToolConfigManager.getInstance().getIconPath();
            // Only the first item gets the configured title and icon file path; the other three
            // carry just an asset name and a string resource. The order of the add calls is the
            // order of the list passed to the panel.
            PanelMenuItem pdfItem = new PanelMenuItem(54, "toolbox_pdf.png", R.string.text_toolbox_pdf_web,title,icon);
            PanelMenuItem picItem = new PanelMenuItem(56,"toolbox_pic_extract.png",R.string.text_toolbox_pic_extract);
            PanelMenuItem longPicItem = new PanelMenuItem(55,"toolbox_long_pic.png", R.string.text_toolbox_long_pic_web);
            PanelMenuItem screenShotItem = new PanelMenuItem(68,"toolbox_screenshot.png", R.string.text_toolbox_screenshot);
            items.add(pdfItem);
            items.add(picItem);
            items.add(longPicItem);
            items.add(screenShotItem);
            webPageLayer.addFloatPanel(new WebToolFloatPanel(currentWindow.getContext(), items, url));
        }
    }

    /**
     * The showing flag is cleared only when the container has children; with an empty container it
     * stays as it was.
     */
    private void hideFloatPanel(WebPageLayer webPageLayer) {
        List<View> floatContainerChildren = webPageLayer.getFloatContainerChildren();
        if (CollectionUtils.isEmpty(floatContainerChildren)) {
            return;
        }
        webPageLayer.setFloatPanelShowing(false);
        for (View child : floatContainerChildren) {
            if (child instanceof WebToolFloatPanel) {
                webPageLayer.removeFloatPanel(child);
            }
        }
    }

    /**
     * Nothing is dismissed for non-network URLs or when the window has no page layer.
     */
    public void dismissFloatPanel(WebWindow currentWindow) {
        String url = currentWindow.getUrl();
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        WebPageLayer webPageLayer = currentWindow.getWebPageLayer();
        if (webPageLayer == null) {
            return;
        }
        if (webPageLayer.isFloatPanelShowing()) {
            hideFloatPanel(webPageLayer);
        }
    }

}
