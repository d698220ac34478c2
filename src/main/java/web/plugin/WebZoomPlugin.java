/*
 * On load, reads js/Zoom.js from assets into a static field shared by all instances. It then
 * registers with the WebViewEventCache plugin for its web container, so each onEvent6 event
 * evaluates that script in the page. It observes no setting keys and does nothing on unload or on
 * a setting change.
 */
package web.plugin;

import android.text.TextUtils;

import app.webcore.WebPluginManager;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;

import webcallback.WebViewEventCache;

public class WebZoomPlugin extends AbstractWebPlugin {

    private static String zoomScript = "";

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        // Because the field is static, the asset is read once per process, or read again only
        // while it is still empty.
        if (TextUtils.isEmpty(zoomScript)) {
            zoomScript = readAssetsFile("js/Zoom.js");
        }
        WebPluginManager.getPlugin(WebViewEventCache.class).register(getWebContainer(), new WebViewEventCache.WebViewEventListener() {
            @Override
            public void onEvent6(WebView view, Object args) {
                evaluateJavascript(zoomScript);
            }
        });
    }

    @Override
    protected void onUnload() {

    }

    @Override
    public void onSettingChanged(String key) {

    }

}
