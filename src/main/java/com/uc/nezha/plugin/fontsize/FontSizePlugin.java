/*
 * Keeps the web view's text zoom in step with the "fontSize" setting. The zoom is applied on load,
 * whenever that observed key changes, and at each page start of the plugin's web container. Each
 * time, applyTextZoom posts work to mMainHandler. That work reads the setting, defaulting to 100,
 * and writes it only when it differs from the current zoom.
 */
package com.uc.nezha.plugin.fontsize;

import android.graphics.Bitmap;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import app.webcore.WebPluginManager;

import webcallback.PageEventCache;

public class FontSizePlugin extends AbstractWebPlugin {

    private void applyTextZoom() {
        // The read and write of WebSettings are queued onto mMainHandler, so requests from setting
        // changes and page callbacks all run on that handler's thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With applyFontSize true and a stored fontSize of 120, the new zoom is 120; with
                // applyFontSize false the setting is ignored and the zoom is forced to 100.
                int newTextZoom = applyFontSize ? SettingProvider.getInt("fontSize", 100) : 100;
                WebSettings webSettings = getSettings();
                int oldTextZoom = webSettings != null ? webSettings.getTextZoom() : 100;
                // Equal values skip setTextZoom; if settings are null, the old zoom counts as 100,
                // so a wanted zoom of 100 needs no write.
                if (newTextZoom != oldTextZoom) {
                    webSettings = getSettings();
                    if (webSettings != null) {
                        webSettings.setTextZoom(newTextZoom);
                    }
                }
            }
        });
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[] {
                "fontSize",
        };
    }

    @Override
    public void onSettingChanged(String key) {
        applyTextZoom();
    }

    @Override
    public void onLoad() {
        applyTextZoom();
        WebPluginManager.getPlugin(PageEventCache.class).addListener(getWebContainer(), new PageEventCache.PageEventListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                applyTextZoom();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
            public void onPageFinished(WebView webView, String s) {

            }
        });
    }
    @Override
    public void onUnload() {

    }

    /**
     * When false, applyTextZoom forces the zoom to 100 regardless of the stored setting.
     */
    private boolean applyFontSize = true;
}
