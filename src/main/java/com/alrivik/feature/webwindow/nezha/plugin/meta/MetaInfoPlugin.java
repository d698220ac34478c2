/*
 * Reads every named meta tag from the page in a web container and hands the name/content pairs to
 * registered listeners. onLoad registers the one listener and subscribes two callbacks, one for a
 * page event and one for title changes, and onUnload releases both. Each callback calls
 * refreshMeta, which empties the stored values, resets every listener and then runs metaScript in
 * the page. MetaValuesCallback fills metaValues from the script's JSON result and notifies the
 * listeners, so listeners always see a reset before each new round of values.
 */
package com.alrivik.feature.webwindow.nezha.plugin.meta;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;

import app.webcore.WebPluginManager;
import webcallback.TitleEvents;
import webcallback.WebViewEventCache;

import java.util.HashMap;
import java.util.Map;

public class MetaInfoPlugin extends AbstractWebPlugin {

    /**
     * Maps each meta tag's name attribute to its content attribute. Tags without a name are
     * skipped, and a later tag with the same name overwrites an earlier one. The bare obj on the
     * last line is the value passed back to evaluateJavascript.
     */
    String metaScript = "var metas = document.getElementsByTagName('meta');\n" +
            "var obj = {};\n" +
            "for (let i = 0; i < metas.length; i++) {\n" +
            "\tif (metas[i].getAttribute('name')) {\n" +
            "\t\tobj[metas[i].getAttribute('name')] = metas[i].getAttribute('content');\n" +
            "\t}\n" +
            "}\n" +
            "obj";
    private Map<String, String> metaValues = new HashMap<>();

    private Map<Class<? extends MetaListener>, MetaListener> listeners = new HashMap<>();

    /**
     * Returns null before onLoad has run, or for a class that was never registered. The unchecked
     * cast relies on each class key being mapped to an instance of that class.
     */
    public <T extends MetaListener> T getListener(Class<T> clazz) {
        return (T) listeners.get(clazz);
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    protected void onLoad() {
        listeners.put(ForbidVideoCacheListener.class, new ForbidVideoCacheListener());
        WebPluginManager.getPlugin(WebViewEventCache.class).getOrCreate(getWebContainer(), pageEventCallback);
        WebPluginManager.getPlugin(TitleEvents.class).getOrCreate(getWebContainer(), urlEventCallback);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(WebViewEventCache.class).release(getWebContainer(), pageEventCallback);
        WebPluginManager.getPlugin(TitleEvents.class).release(getWebContainer(), urlEventCallback);
    }

    @Override
    public void onSettingChanged(String key) {
    }

    private WebViewEventCache.WebViewEventListener pageEventCallback = new WebViewEventCache.WebViewEventListener() {
        @Override
        public void onEvent8(WebView webView, Object url) {
            refreshMeta(MetaInfoPlugin.this);
        }
    };

    private TitleEvents.TitleListener urlEventCallback = new TitleEvents.TitleListener() {
        @Override
        public void onTitleChanged(WebView view, String title) {
            refreshMeta(MetaInfoPlugin.this);
        }
    };

    static Map getMetaValues(MetaInfoPlugin metaInfoPlugin) {
        return metaInfoPlugin.metaValues;
    }

    static void notifyListeners(MetaInfoPlugin metaInfoPlugin) {
        for (Map.Entry<String, String> entry : metaInfoPlugin.metaValues.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            for (Map.Entry<Class<? extends MetaListener>, MetaListener> listenerEntry : metaInfoPlugin.listeners.entrySet()) {
                listenerEntry.getValue().onMetaChanged(key, value);
            }
        }
    }

    static void refreshMeta(MetaInfoPlugin metaInfoPlugin) {
        metaInfoPlugin.metaValues.clear();
        for (Map.Entry<Class<? extends MetaListener>, MetaListener> entry : metaInfoPlugin.listeners.entrySet()) {
            entry.getValue().reset();
        }
        metaInfoPlugin.evaluateJavascript(metaInfoPlugin.metaScript, new MetaValuesCallback(metaInfoPlugin));
    }
}
