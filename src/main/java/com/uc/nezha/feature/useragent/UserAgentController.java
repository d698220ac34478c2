/*
 * Chooses and applies user-agent strings for web views. UA strings live in a UATypeStringMap whose
 * puts call back onUserAgentPut on the main thread. setUaMode selects a default key, and applyUa
 * pushes that key's UA to every UserAgentPlugin and to the current_ua_str setting. Per-URL
 * overrides come from the strategy list, whose only entry is the UAResolver: navigation events set
 * a view plugin's default UA, and a network delegate rewrites the User-Agent header of outgoing
 * requests. register must run before the delegate, event listener and URL filter take effect.
 */
package com.uc.nezha.feature.useragent;

import android.text.TextUtils;
import android.webkit.URLUtil;

import app.component.ComponentRegistry;
import app.delegate.DelegateRegistry;
import app.event5.EventDispatcher;
import app.event5.EventListener2;
import app.event5.RegistrationTable;
import feature.BaseFeature;
import app.network3.BaseNetworkDelegate;
import app.task.flags.ResultHolder;
import urlfilter.UrlFilter;
import urlfilter.UrlFilterRegistry;
import app.webcore.WebPluginManager;
import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;
import web.view.BrowserWebView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserAgentController extends BaseFeature implements UATypeStringMap.UAObserver {
    /**
     * Must stay lowercase: onUserAgentPut compares it against keys the map has already lowercased.
     */
    private String uaKey = "mobileuadefault";
    /**
     * Default used when no strategy matches a URL; null until a UA for uaKey has been put or
     * applied.
     */
    private String currentUa;
    private UATypeStringMap uaMap;
    private int uaMode = 1;
    protected UAResolver resolver;
    private List<UAStrategy> strategies;

    /**
     * Any throwable from the header rewrite is swallowed here, so it never reaches the network
     * layer.
     */
    private BaseNetworkDelegate networkListener = new BaseNetworkDelegate() {
        @Override
        public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData requestData) {
            try {
                UserAgentController.applyUserAgentHeader(UserAgentController.this, requestData);
            } catch (Throwable e) {
            }

        }

        @Override
        public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData responseData) {
        }

        @Override
        public void onCompleted(WebView webView, String s, Map<String, String> map) {
        }

        @Override
        public void onError(WebView webView, String s, int i, Map<String, String> map) {
        }
    };
    /**
     * Accepts a URL exactly when its host contains an excluded entry; any throwable gives false.
     */
    private UrlFilter urlFilter = new UrlFilter() {
        @Override
        public boolean accept(String url) {
            boolean accept = false;

            try {
                accept = !resolver.isHostNotExcluded(url);
            } catch (Throwable e) {
            }
            return accept;
        }
    };
    /**
     * Always returns true. URL loads take the URL from args[0], and back and forward navigations
     * take it from args[1]. A wrong argument type or a short array throws, is swallowed and leaves
     * the plugin unchanged.
     */
    EventListener2 eventListener = new EventListener2() {
        @Override
        public <T> boolean onEvent(BrowserWebView webView, int code, String eventName, ResultHolder<T> result, Object... args) {
            if (!TextUtils.isEmpty(eventName)) {
                try {
                    if ("onWebViewEvent_4".equals(eventName)) {
                        return true;
                    }

                    boolean startsWith = eventName.startsWith("onUrlLoading_");
                    if (startsWith) {
                        UserAgentController.applyPluginUa(UserAgentController.this, webView, (String) args[0]);
                    } else if (TextUtils.equals(eventName, "onGoBack")) {
                        UserAgentController.applyPluginUa(UserAgentController.this, webView, (String) args[1]);
                    } else if (TextUtils.equals(eventName, "onGoForward")) {
                        UserAgentController.applyPluginUa(UserAgentController.this, webView, (String) args[1]);
                    }
                } catch (Throwable e) {
                }
            }

            return true;
        }
    };

    public UserAgentController() {
        this.uaMap = new UATypeStringMap();
        this.uaMap.setObserver(this);
        List<UAStrategy> strategyList = new ArrayList();
        strategyList.add(this.resolver = new UAResolver(this.uaMap));
        this.strategies = strategyList;
    }

    /**
     * The page URL in extra info "uc-main-url" takes priority over the request URL. For example,
     * an image request from a page whose host matches a rule gets that rule's UA even when the
     * image host matches nothing. The first non-empty strategy result replaces the header; if
     * there is none, the header is left untouched.
     */
    static void applyUserAgentHeader(UserAgentController controller, INetworkDelegate.IRequestData requestData) {
        if (requestData != null) {
            Map<String, String> extraInfo = requestData.getExtraInfo();
            String inputUrl = requestData.getUrl();
            if (extraInfo != null && extraInfo.containsKey("uc-main-url")) {
                inputUrl = extraInfo.get("uc-main-url");
            }

            if (!TextUtils.isEmpty(inputUrl) && requestData.getHeaders() != null && requestData.getExtraInfo() != null) {
                String ucResType = (String) requestData.getExtraInfo().get("uc-res-type");
                controller.resolver.getClass();
            }

            if (!TextUtils.isEmpty(inputUrl) && requestData.getHeaders() != null) {
                String pluginUrl = requestData.getUrl();
                String currentUrl = "";
                if (controller.strategies != null) {
                    Iterator for_each = controller.strategies.iterator();

                    while (for_each.hasNext()) {
                        UAStrategy next = (UAStrategy) for_each.next();
                        currentUrl = next.resolveWithReferer(inputUrl, pluginUrl);
                        if (!TextUtils.isEmpty(currentUrl)) {
                            break;
                        }
                    }
                }

                if (!TextUtils.isEmpty(currentUrl)) {
                    requestData.getHeaders().remove("User-Agent");
                    requestData.setHeader("User-Agent", currentUrl);
                }

            }
        }
    }

    /**
     * Only http and https URLs change the plugin; a URL that matches no rule resets the view to
     * currentUa, so leaving a matched site restores the default.
     */
    static void applyPluginUa(UserAgentController controller, BrowserWebView webView, String urlStr) {
        boolean isHttpUrl = URLUtil.isHttpsUrl(urlStr) || URLUtil.isHttpUrl(urlStr);
        if (isHttpUrl) {
            UserAgentPlugin plugin = webView.getPlugin(UserAgentPlugin.class);
            if (plugin != null) {
                plugin.setDefaultUserAgent(controller.resolveUa(urlStr, controller.currentUa));
            }
        }

    }

    /**
     * Walks the strategies in order and returns the first non-empty result; an empty host, a null
     * list or no match gives defaultVal.
     */
    private String resolveUa(String host, String defaultVal) {
        if (TextUtils.isEmpty(host)) {
            return defaultVal;
        } else if (this.strategies == null) {
            return defaultVal;
        } else {
            Iterator for_each = this.strategies.iterator();

            String result;
            do {
                if (!for_each.hasNext()) {
                    return defaultVal;
                }

                UAStrategy next = (UAStrategy) for_each.next();
                result = next.resolve(host);
            } while (TextUtils.isEmpty(result));

            return result;
        }
    }

    /**
     * "mobileuanone" maps to a single space, which is non-empty and so always applied; other keys
     * are looked up in the map, and an empty lookup is skipped unless uaMode is 0. An applied UA
     * becomes currentUa, is saved as current_ua_str and is set on every non-null UserAgentPlugin
     * in all windows.
     */
    private void applyUa(String key) {
        String ua = "";
        if (TextUtils.equals(key, "mobileuanone")) {
            ua = " ";
        } else {
            ua = this.uaMap.get(key);
        }

        if (!TextUtils.isEmpty(ua) || this.uaMode == 0) {
            this.currentUa = ua;
            SettingProvider.putString("current_ua_str", ua);
            List<UserAgentPlugin> plugins = WebPluginManager.getPluginsInAllWindows(UserAgentPlugin.class);
            if (!plugins.isEmpty()) {
                for (Iterator iterator = plugins.iterator(); iterator.hasNext(); ) {
                    UserAgentPlugin plugin = (UserAgentPlugin) iterator.next();
                    if (plugin == null) {
                        continue;
                    }
                    plugin.setDefaultUserAgent(ua);
                }
            }
        }
    }

    @Override
    protected String[] getRequiredKeys() {
        return new String[0];
    }

    @Override
    public void register() {
        DelegateRegistry.registerDelegate(this.networkListener, BaseNetworkDelegate.class);
        RegistrationTable builder2 = new RegistrationTable();
        RegistrationTable.RegistrationBuilder registrationBuilder = new RegistrationTable.RegistrationBuilder(builder2);
        registrationBuilder.withDefaultCode();
        registrationBuilder.withNamesForVersion(4, "onWebViewEvent_4");
        registrationBuilder.withCode(8);
        registrationBuilder.addRegistration();
        EventDispatcher.getInstance().register(registrationBuilder.build(), this.eventListener);
        ComponentRegistry.getInstance(UrlFilterRegistry.class).addFilter(this.urlFilter);
    }

    /**
     * Same resolution as the navigation path, but without the http/https check.
     */
    public String getUserAgentFor(String url) {
        return this.resolveUa(url, this.currentUa);
    }

    /**
     * Runs on the main thread through the map's posted callback, and acts only for the selected
     * key. applyUa re-reads the map, so the latest stored value wins over newValue whenever
     * applyUa proceeds.
     */
    public void onUserAgentPut(String key, String previousValue, String newValue) {
        if (TextUtils.equals(key, this.uaKey)) {
            this.currentUa = newValue;
            this.applyUa(key);
        } else if (TextUtils.equals(key,"xucbrowserua")) {
        }

    }

    public void updateConfig(String cfg) {
        this.resolver.parseConfig(cfg);
    }

    /**
     * An empty key or UA is ignored; the key is stored lowercased, and if it equals uaKey it
     * becomes active once the posted callback runs.
     */
    public void putUserAgent(String key, String ua) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(ua)) {
            this.uaMap.put(key, ua);
        }

    }

    /**
     * Modes 0 to 3 pick fixed keys; any other value keeps the raw mode but selects
     * mobileuadefault. Example: setUaMode(7) with no UA yet stored for that key changes nothing
     * visible, and a later putUserAgent for the key applies it.
     */
    public void setUaMode(int mode) {
        this.uaMode = mode;
        String key;
        switch(this.uaMode) {
            case 0:
                key = "mobileuanone";
                break;
            case 1:
                key = "mobileuadefault";
                break;
            case 2:
                key = "mobileuachrome";
                break;
            case 3:
                key = "mobileuaiphone";
                break;
            default:
                key = "mobileuadefault";
        }

        this.uaKey = key;
        this.applyUa(key);
    }

    /**
     * Setting changes are ignored by this feature.
     */
    @Override
    public void onSettingChanged(String key) {
    }
}
