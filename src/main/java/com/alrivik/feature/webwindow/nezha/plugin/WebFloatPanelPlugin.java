/*
 * Drives the floating tool panel and its guide for one web container. On each page start with a
 * web URL, it asks for the current window twice: once through sendMessage with a
 * PageStartWindowCallback, and once through dispatchMessage to refresh the float panel when the
 * float tool is enabled and its setting is on. On the WebViewEventCache event handled by onEvent8,
 * for a web URL, it posts a FloatPanelRunnable two seconds later; that runnable leads to
 * WindowCheckCallback, which decides whether to queue the guide popup. Both listeners are bound to
 * this container in onLoad and removed in onUnload.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.alrivik.feature.floatview.web.FloatToolPanelManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import message.EventDispatcher;
import message.MessageIds;
import settings.SettingsManager;
import webcallback.ResourceErrorEvents;
import webcallback.WebViewEventCache;
import app.webcore.WebPluginManager;

/**
 * 为页面显式浮动面板
 */
public final class WebFloatPanelPlugin extends AbstractWebPlugin {

    private final ResourceErrorEvents.ResourceErrorListener pageStartListener = new ResourceErrorEvents.ResourceErrorListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (URLUtil.isWebUrl(url)) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0,
                        new PageStartWindowCallback(WebFloatPanelPlugin.this));
                FloatToolPanelManager toolPanelManager = FloatToolPanelManager.getInstance();
                // Both conditions must hold. The setting counts as on when it was never stored.
                if (toolPanelManager.isFloatToolEnabled() && SettingsManager.getInstance().getBoolean("setting_enable_web_float_panel", true)) {
                    EventDispatcher.getInstance().dispatchMessage(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0,
                            (ValueCallback<AbsWindow>) currentWindow -> FloatToolPanelManager.refreshFloatPanel(toolPanelManager, currentWindow));
                }
            }
        }
    };
    private final WebViewEventCache.WebViewEventListener pageFinishListener = new WebViewEventCache.WebViewEventListener() {
        @Override
        public void onEvent8(WebView view, Object userData) {
            // The null check comes before getUrl, which would otherwise fail on a missing view.
            if (view == null) {
                return;
            }
            if (!URLUtil.isWebUrl(view.getUrl())) {
                //非web页不处理
                return;
            }
            //延迟检查当前窗口是否需要展示引导
            ThreadManager.postDelayed(2, new FloatPanelRunnable(WebFloatPanelPlugin.this), 2000L);
        }
    };

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).register(getWebContainer(), pageStartListener);
        WebPluginManager.getPlugin(WebViewEventCache.class).register(getWebContainer(), pageFinishListener);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).unregister(getWebContainer(), pageStartListener);
        WebPluginManager.getPlugin(WebViewEventCache.class).unregister(getWebContainer(), pageFinishListener);
    }

    @Override
    public void onSettingChanged(String settingKey) {

    }
}
