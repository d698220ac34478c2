/*
 * Builds the list of web-page plugin classes for the browser core, and looks up plugins on live
 * web views. createDefaultPlugins starts from a fixed set, then appends optional plugins one at a
 * time according to switches read at call time: PelreTo booleans, CMSService parameter strings,
 * and feature-specific checks. Every create/get alias builds a new list, so each list reflects the
 * switches at the moment it was built. The two lookup helpers unwrap a WebWindow or WebViewWrapper
 * down to its browser web view, and query it only when that view is a WebViewImpl.
 */
package com.alrivik.main;

import com.uc.application.pelvedor.plugin.PLWPlugin;
import com.uc.application.pelvedor.plugin.WebPagePlugin;
import com.uc.base.net.unet.RmbJsPlugin;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.nezha.plugin.PluginList;
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin;
import com.uc.nezha.plugin.fontsize.FontSizePlugin;
import com.uc.nezha.plugin.noimage.NoImagePlugin;
import com.uc.nezha.plugin.tapscrollpage.TapScrollPagePlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.sdk.cms.CMSService;
import app.vellenor.ResidentToastPlugin;
import app.zendelor.ZendeLorPlugin;
import app.zendelor.ZendeLorSwitch;
import app.webview.plugin.WebQualityPlugin;
import pelreto.PelreTo;
import app.bootstrap2.FeatureFlags;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.emptyscreen.EmptyScreenPlugin;
import com.alrivik.feature.webwindow.emptyscreen.model.EmptyScreenPelreTo;
import com.alrivik.feature.webwindow.netcheck.StrengthenRefreshPlugin;
import com.alrivik.feature.webwindow.netcheck.WebReloadHelper;
import com.alrivik.feature.webwindow.nezha.plugin.AdBlockInjectPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.AdFilterPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.AlipayInterceptPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.BootScenePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.FaaSStatPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.FirstRenderPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.ImmersivePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.IndependentImmersivePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.ConditionResult;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.QuickReadPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.JaltaLorPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.UrlSecurityPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.VideoPlayerPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.VisitedHistoryPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.WebFloatPanelPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.WebStatPlugin;
import web.plugin.WebZoomPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.doodle.DoodlePageUrlPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.meta.MetaInfoPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.preread.QkPreReadPlugin;
import com.alrivik.feature.webwindow.nezha.plugin.transcode.PageModePlugin;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.EvmeZaPlugin;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * App 级别插件注册表。<br/>
 * 集中管理哪些插件在什么条件下加载到浏览器。
 */
public class AppPluginRegistry {

    /**
     * 新建一个包含 App 默认插件集的 PluginList，部分插件受 CMS 开关控制。
     */
    public static PluginList createDefaultPlugins() {
        // A new list is made on every call and is not shared between callers.
        PluginList pluginList = new PluginList();
        // These plugins are added regardless of any switch.
        pluginList.addPlugins(
                QKThemePlugin.class,
                ConditionResult.class,
                FontSizePlugin.class,       // 页面默认字号
                FastScrollPlugin.class,
                NoImagePlugin.class,        // 无图模式
                WebZoomPlugin.class,
                QkPreReadPlugin.class,
                UserAgentPlugin.class,      // 页面UA
                TapScrollPagePlugin.class,  // 点击翻页开关
                AdFilterPlugin.class,
                AdBlockInjectPlugin.class,
                VideoPlayerPlugin.class,
                VisitedHistoryPlugin.class,
                MetaInfoPlugin.class,
                ImmersivePlugin.class,
                RmbJsPlugin.class,
                EvmeZaPlugin.class,
                PLWPlugin.class,
                WebPagePlugin.class,
                WebFloatPanelPlugin.class,
                WebQualityPlugin.class,
                IndependentImmersivePlugin.class
        );

        // Each condition is checked once per call. Changing a switch later affects only lists
        // built afterwards, not lists already handed out.
        if (WebReloadHelper.isErrorPageDiagnosisEnabled()) {
            pluginList.addPlugins(StrengthenRefreshPlugin.class);
        }
        if (EmptyScreenPelreTo.getInstance().isPluginEnabled()) {
            pluginList.addPlugins(EmptyScreenPlugin.class);
        }
        // PelreTo switches default to true, so a missing key keeps the plugin on.
        if (PelreTo.getBoolean("cms_nezha_promotion_plugin_enable", true)) {
            pluginList.addPlugins(BootScenePlugin.class);
        }
        if (FeatureFlags.doodleEnabled) {
            pluginList.addPlugins(DoodlePageUrlPlugin.class);
        }
        // Because the default is true, a missing key keeps QuickReadPlugin on.
        if (PelreTo.getBoolean("cms_quick_read_switch", true)) {
            pluginList.addPlugins(QuickReadPlugin.class);
        }
        // The CMS string must equal "1", and the default is "1": a missing key enables the plugin,
        // while a value such as "0" disables it. Putting the literal first avoids a
        // NullPointerException if the lookup yields null.
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_taobao_h5_login_enable", "1"))) {
            pluginList.addPlugins(JaltaLorPlugin.class);
        }
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_alipay_h5_intercept_enable", "1"))) {
            pluginList.addPlugins(AlipayInterceptPlugin.class);
        }
        // FaaSStatPlugin is added regardless of any switch.
        pluginList.addPlugins(FaaSStatPlugin.class);
        if (PelreTo.getBoolean("cms_url_security_switch", true)) {
            pluginList.addPlugins(UrlSecurityPlugin.class);
        }

        // Uses the same "1"-with-default-"1" rule as the CMS checks above, so page mode inspection
        // is on unless the key says otherwise.
        if ("1".equals(CMSService.getInstance().getParamConfig("cd_enable_inspect_page_mode", "1"))) {
            pluginList.addPlugins(PageModePlugin.class);
        }

        // These last optional plugins are gated by checks owned by their own features rather than
        // by a key read here.
        if (ZendeLorSwitch.isEnabled()) {
            pluginList.addPlugins(ZendeLorPlugin.class);
        }
        if (WebStatPlugin.isWebStatEnabled()) {
            pluginList.addPlugins(WebStatPlugin.class);
        }
        // ResidentToastPlugin is always added, between the two switch-gated plugins.
        pluginList.addPlugins(ResidentToastPlugin.class);
        if (PelreTo.getBoolean("cms_inject_first_render_flag_switch", true)) {
            pluginList.addPlugins(FirstRenderPlugin.class);
        }
        return pluginList;
    }

    /** Same as {@link #createDefaultPlugins()}: a new list each call. */
    public static PluginList createPluginList() {
        return createDefaultPlugins();
    }

    /** Same as {@link #createDefaultPlugins()}: a new list each call. */
    public static PluginList getPluginList() {
        return createDefaultPlugins();
    }

    /** Same as {@link #createDefaultPlugins()}: a new list each call. */
    public static PluginList getDefaultPlugins() {
        return createDefaultPlugins();
    }

    /** Same as {@link #getPluginFromWindow(WebWindow, Class)}. */
    public static <T extends AbstractWebPlugin> T getPlugin(WebWindow webWindow, Class<T> clazz) {
        return getPluginFromWindow(webWindow, clazz);
    }

    public static <T extends AbstractWebPlugin> T getPluginFromWrapper(WebViewWrapper webViewWrapper, Class<T> clazz) {
        // A null wrapper, or a wrapper without a browser web view, yields null.
        if (webViewWrapper == null || webViewWrapper.getBrowserWebView() == null) {
            return null;
        }
        // getPlugin is called only on WebViewImpl, so any other web view implementation yields
        // null.
        if (webViewWrapper.getBrowserWebView() instanceof WebViewImpl) {
            WebViewImpl webView = (WebViewImpl) webViewWrapper.getBrowserWebView();
            return webView.getPlugin(clazz);
        }
        return null;
    }

    public static <T extends AbstractWebPlugin> T getPluginFromWindow(WebWindow webWindow, Class<T> clazz) {
        // Each step of the chain is null-checked before the next one is read, so a window whose
        // web view is not yet created yields null.
        if (webWindow == null || webWindow.getWebView() == null || webWindow.getWebView().getBrowserWebView() == null) {
            return null;
        }
        if (webWindow.getWebView().getBrowserWebView() instanceof WebViewImpl) {
            // Other web view implementations fall through and yield null.
            WebViewImpl webView = (WebViewImpl) webWindow.getWebView().getBrowserWebView();
            return webView.getPlugin(clazz);
        }
        return null;
    }
}
