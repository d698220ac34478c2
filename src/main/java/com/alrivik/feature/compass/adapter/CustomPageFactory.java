/*
 * Builds Compass custom pages by scene name. create reads url and scene from the params, builds a
 * ChatGaoKaoPage for ai_gaokao_chat, and for any other scene reports an error and falls back to
 * CompassCustomPage. BaseCustomPage holds the context, params and a FrameLayout root, and sends
 * enable and tab-switch commands through the UIMsg.Command. CompassCustomPage fills that root with
 * a web view taken from a Compass container or from WebViewFactory, chosen by a remote switch, and
 * forwards pause, resume and destroy to the container.
 */
package com.alrivik.feature.compass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.export.module.ICustomPageFactory;
import com.uc.compass.page.singlepage.UIMsg;
import com.uc.compass.webview.WebViewManager;
import com.uc.nezha.plugin.PluginList;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.gaokao.ChatGaoKaoPage;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.main.AppPluginRegistry;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import pelreto.PelreTo;
import player.touch.ConsumeLongClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


public class CustomPageFactory implements ICustomPageFactory {

    private static class InstanceHolder {
        public static final CustomPageFactory instance = new CustomPageFactory(null);
    }

    public static CustomPageFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The token is not used; the singleton passes null.
     */
    CustomPageFactory(CustomPageToken token) {

    }

    @Override
    public ICustomPage create(Context context, Map<String, Object> customPageParams, UIMsg.Command command) {
        ULog.i("CustomPage", "create params=" + JSON.toJSONString(customPageParams));

        // A missing url or scene yields null, and a null scene takes the fallback path.
        String url = CommonUtil.valueFromMap(customPageParams, "url", null, String.class);
        String pageName = CommonUtil.valueFromMap(customPageParams, "scene", null, String.class);
        ICustomPage page = null;
        if ("ai_gaokao_chat".equals(pageName)) {
            page = new ChatGaoKaoPage(context, pageName, url, customPageParams, command);
        }
        if (page == null) {
            Logger2.reportError("CustomPage not register: " + pageName);
            ULog.e("CustomPage", "CustomPage not register: " + pageName + ", downgrade to default web page");
            page = new CompassCustomPage(context, pageName, url, customPageParams, command);
        }
        return page;
    }

    @Override
    public String getName() {
        return "CustomPage";
    }

    public static abstract class BaseCustomPage implements ICustomPageFactory.ICustomPage {

        protected final Context context;
        protected final FrameLayout container;
        protected final String url;
        protected final Map<String, Object> params;
        protected final UIMsg.Command command;

        public BaseCustomPage(Context context, String pageName, String url, Map<String, Object> params, UIMsg.Command command) {
            this.context = context;
            this.params = params;
            this.url = url;
            this.container = new  FrameLayout(context);
            this.command = command;
        }

        /**
         * Sends command -3 carrying the enable flag; does nothing without a command.
         */
        public void setEnabled(boolean ennable) {
            if (command != null) {
                UIMsg.Params p = UIMsg.Params.obtain("enable",  ennable);
                command.handleCommand(-3, p, null);
            }
        }

        /**
         * Sends command -4 with the tab index and animate flag, adding url only when it is
         * non-empty. For example, goToIndex(0, true, null) sends index 0 with animate true and no
         * url.
         */
        public void goToIndex(int tabIndex, boolean selected, String pageUrl) {
            if (command != null) {
                UIMsg.Params p = UIMsg.Params.obtain("index",  tabIndex);
                p.put("animate", selected);
                if (!TextUtils.isEmpty(pageUrl)) {
                    p.put("url", pageUrl);
                }
                command.handleCommand(-4, p, null);
            }
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public View getView() {
            return container;
        }

        /**
         * Events are ignored unless a subclass overrides this.
         */
        @Override
        public void handleEvent(int id, UIMsg.Params param1, UIMsg.Params param2) {

        }
    }

    /**
     * 未注册场景时降级使用的默认 Web 页面。
     */
    static class CompassCustomPage extends BaseCustomPage {
        /**
         * Set only when the compass switch is on; otherwise it stays null and the lifecycle
         * methods do nothing.
         */
        private CompassContainer compassContainer;

        private WebViewWrapper webView;

        /**
         * Static accessor that lets CompassWebViewClientFactory read the private web view.
         */
        static WebViewWrapper getWebViewWrapper(CompassCustomPage page) {
            return page.webView;
        }

        public CompassCustomPage(Context context, String pageName, String url, Map<String, Object> params, UIMsg.Command command) {
            super(context, pageName, url, params, command);
            if (webView == null) {
                // The page's hashCode serves as the JS callback id on both paths.
                int callbackId = this.hashCode();
                PluginList pluginList = AppPluginRegistry.createPluginList();
                ((ArrayList)pluginList.getPlugins()).remove(QKThemePlugin.class);

                if (PelreTo.getBoolean("qk_planet_web_compass_enable", true)) {
                    // A new CompassContainer is built when the manager returns null.
                    compassContainer = CompassContainerManager.getInstance().createContainer(AppContextHolder.getAppContext(), url);
                    if (compassContainer == null) {
                        compassContainer = new CompassContainer(AppContextHolder.getAppContext(), url);
                    }

                    HashMap<String, Object> options = new HashMap<>();
                    options.put("sync", true);
                    options.put("jsCallbackID", callbackId);
                    options.put("canUsePrerender", PelreTo.getBoolean("qk_planet_web_compass_prerender_enable", true));
                    options.put("config", pluginList);
                    // The options carry sync, the callback id, the prerender switch and the plugin
                    // list, and the result is cast to CompassWebView.
                    CompassWebView compassWebView = (CompassWebView)WebViewManager.getInstance().get(AppContextHolder.getAppContext(), url, null, options);
                    compassContainer.setWebView(compassWebView);

                    webView = compassWebView.getWebViewWrapper();
                } else {
                    webView = WebViewFactory.create(context, true, callbackId, pluginList);
                }

                // Color 0 is fully transparent in ARGB.
                webView.setCoreViewBackgroundColor(0);
                // Consumes long clicks on the page.
                webView.setLongClickListener(new ConsumeLongClickListener());

                webView.getWebViewSetting().setEnabled(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setDefaultInjectJsEnable(true);

                WebViewWrapper wrapper = webView;
                // Callbacks are attached before the view is added and before loadUrl, so the first
                // load already passes through CompassWebViewClientFactory.
                wrapper.setWebViewCallback(new CompassWebViewClientFactory(this, wrapper));

                container.addView(webView, -1, -1);
            }

            // Sends the enable command before the url is loaded.
            this.setEnabled(true);
            WebViewWrapper wrapper = this.webView;
            if (wrapper != null) {
                wrapper.loadUrl(url);
            }
        }

        @Override
        public void onDestroy() {
            // Without a container, nothing is released here.
            if (compassContainer != null) {
                compassContainer.onDestroy();
            }
        }

        @Override
        public void onHandleBackEvent() {
            // Back switches to tab 0 with animation instead of closing the page.
            goToIndex(0, true, null);
        }

        @Override
        public void onPause() {
            if (this.compassContainer != null) {
                this.compassContainer.onPause();
            }
        }

        @Override
        public void onResume() {
            if (compassContainer != null) {
                compassContainer.onResume();
            }
        }
    }

}
