/*
 * Web plugin that closes the resident toast whenever a page starts loading in its container.
 * onLoad registers one page listener with the shared PageEventCache and onUnload removes that same
 * instance; it observes no settings.
 */
package app.vellenor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.alrivik.ui.toast.ToastManager;

import app.context2.AppContextHolder;
import app.webcore.WebPluginManager;
import webcallback.PageEventCache;
import webcallback.PageEventCache.PageEventListener;

public class ResidentToastPlugin extends AbstractWebPlugin {

    /**
     * Held in a field so unregister receives the exact object that was registered.
     */
    private final PageEventListener pageListener = new PageEventListener() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            //页面打开时，主动关闭Toast
            Context context = AppContextHolder.getContext();
            // The toast is closed only when the app context is an Activity that is not destroyed
            // and has window focus; otherwise the page start is ignored.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isDestroyed() && activity.hasWindowFocus()) {
                    ToastManager.getInstance().dismissResidentToast();
                }
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
        }
    };

    @Override
    protected void onLoad() {
        PageEventCache pageEvent = WebPluginManager.getPlugin(PageEventCache.class);
        pageEvent.register(getWebContainer(), pageListener);
    }

    @Override
    protected void onUnload() {
        PageEventCache pageEvent = WebPluginManager.getPlugin(PageEventCache.class);
        pageEvent.unregister(getWebContainer(), pageListener);
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String key) {
    }
}
