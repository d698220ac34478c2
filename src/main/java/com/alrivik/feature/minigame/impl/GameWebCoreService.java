/*
 * Gives the mini-game module its web views and web-core control: it reports core readiness, builds
 * MiniGameWebView instances with or without plugins, and loads the core while passing the outcome
 * to a callback on the main thread. It also keeps the CORS whitelist, stored in GlobalSettings as
 * a JSON array string, and caches it in memory on first use. Each add or remove edits that cached
 * array and then writes the whole array back to the setting.
 */
package com.alrivik.feature.minigame.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.module.WebViewFactory;
import webview.WebViewContainer;

import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.SettingKeys;
import com.alrivik.webcore.WebCoreManager;
import com.alrivik.webcore.WebCoreLoadListener;

import app.minigame.MiniGameWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import result.Result;
import task.ResultCallback;

public class GameWebCoreService implements WebViewFactory {

    /**
     * Bound to the main looper, so preload results reach the listener on the main thread whatever
     * thread loadCore calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read from GlobalSettings only once; after that, later writes start from this copy, not from
     * the stored setting.
     */
    private JSONArray corsWhiteList;

    @Override
    public boolean isWebCoreReady() {
        return WebCoreManager.getInstance().isCoreReady();
    }

    @Override
    public WebViewContainer create(Context context) {
        return new MiniGameWebView(context);
    }

    @Override
    public WebViewContainer createWithPlugins(Context context, PluginList pluginList) {
        return new MiniGameWebView(context, pluginList);
    }

    @Override
    public void preloadWebCore(Context context, ResultCallback<Boolean> preloadListener) {
        // A null listener returns at once and no core load is started.
        if (null == preloadListener) return;

        WebCoreLoadListener webCoreLoadListener = new WebCoreLoadListener() {
            @Override
            public void onWebCoreLoadSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        preloadListener.onResult(Result.success(Boolean.TRUE));
                    }
                });
            }

            @Override
            public void onWebCoreLoadException() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load failure is delivered as a successful Result holding FALSE, not as
                        // an error result.
                        preloadListener.onResult(Result.success(Boolean.FALSE));
                    }
                });
            }
        };
        WebCoreManager.getInstance().loadCore(webCoreLoadListener);
    }

    @Override
    public void addCorsWhiteList(String domain, JSONObject param) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        if (param == null) {
            return;
        }
        // A stored value that fails to parse as a JSON array starts an empty list.
        if (null == this.corsWhiteList) {
            String corsWhiteList = GlobalSettings.getStringValue(SettingKeys.CORSWhiteList);
            try {
                this.corsWhiteList = new JSONArray(corsWhiteList);
            } catch (Exception ex) {
                this.corsWhiteList = new JSONArray();
            }
        }

        // The param object is appended unchanged and domain is only checked for being non-empty,
        // so adding the same entry twice stores it twice.
        this.corsWhiteList.put(param);
        String jsResult = this.corsWhiteList == null ? "" : this.corsWhiteList.toString();
        GlobalSettings.set(SettingKeys.CORSWhiteList, jsResult);
    }

    @Override
    public void removeCorsWhiteList(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        // The list is read lazily from global settings on first use, as in addCorsWhiteList.
        if (null == this.corsWhiteList) {
            String corsWhiteList = GlobalSettings.getStringValue(SettingKeys.CORSWhiteList);
            try {
                this.corsWhiteList = new JSONArray(corsWhiteList);
            } catch (Exception ex) {
                this.corsWhiteList = new JSONArray();
            }
        }
        if (null != this.corsWhiteList) {
            int index = -1;
            // Only the first entry whose "origin" equals domain is removed. Entries without an
            // origin read as "" and never match, because domain is non-empty.
            for (int i = 0; i < this.corsWhiteList.length(); i++) {
                JSONObject item = this.corsWhiteList.optJSONObject(i);
                if (item != null && TextUtils.equals(item.optString("origin"), domain)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                this.corsWhiteList.remove(index);
            }
            // The array is written back even when no entry matched.
            String jsResult = this.corsWhiteList == null ? "" : this.corsWhiteList.toString();
            GlobalSettings.set(SettingKeys.CORSWhiteList, jsResult);
        }
    }
}
