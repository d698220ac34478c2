/*
 * Forwards page navigation to the visited-history handler. Both when a page starts and when the
 * web view reports a visited-history update, it sends MSG_UPDATE_VISITED_HISTORY with a
 * VisitedHistoryWindowCallback built from this plugin, the view and the URL. The listener is
 * registered for this container in onLoad and removed in onUnload.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.graphics.Bitmap;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;

import message.EventDispatcher;
import message.MessageIds;
import webcallback.ResourceErrorEvents;
import app.webcore.WebPluginManager;

/**
 * 访问历史记录处理
 */
public final class VisitedHistoryPlugin extends AbstractWebPlugin {

    private ResourceErrorEvents.ResourceErrorListener pageListener = new ResourceErrorEvents.ResourceErrorListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // One load can trigger both callbacks, so the same URL may be sent twice. The message
            // does not say which event fired.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_UPDATE_VISITED_HISTORY, 0, 0,
                    new VisitedHistoryWindowCallback(VisitedHistoryPlugin.this, view, url));
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean firstTime) {
            // The firstTime argument is not passed on.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_UPDATE_VISITED_HISTORY, 0, 0,
                    new VisitedHistoryWindowCallback(VisitedHistoryPlugin.this, view, url));
        }
    };


    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).register(getWebContainer(), pageListener);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(ResourceErrorEvents.class).unregister(getWebContainer(), pageListener);
    }

    @Override
    public void onSettingChanged(String settingKey) {

    }
}
