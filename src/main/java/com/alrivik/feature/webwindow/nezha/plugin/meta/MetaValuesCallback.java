/*
 * Receives the meta script's result as JSON text and copies each non-empty key, with its value as
 * a string, into the plugin's metaValues. It then notifies the listeners.
 */
package com.alrivik.feature.webwindow.nezha.plugin.meta;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MetaValuesCallback implements ValueCallback<String> {
    final MetaInfoPlugin plugin;

    MetaValuesCallback(MetaInfoPlugin metaInfoPlugin) {
        this.plugin = metaInfoPlugin;
    }

    @Override // android.webkit.ValueCallback
    public void onReceiveValue(String res) {
        try {
            JSONObject jsonObject = new JSONObject(res);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    MetaInfoPlugin.getMetaValues(this.plugin).put(key, jsonObject.optString(key));
                }
            }
        } catch (JSONException e) {
        }
        // This runs even when parsing fails, so listeners then get only the entries stored before
        // the exception, possibly none after the reset.
        MetaInfoPlugin.notifyListeners(this.plugin);
    }
}
