/*
 * Bridges mini-program WebViews to the UC kernel. It keeps a lazily loaded copy of the kernel's
 * CORS white-list JSON array: dispatchJsEvent appends a config entry, onUrlChanged removes the
 * first entry whose origin matches, and both write the whole array back to GlobalSettings.
 * Requests that carry a brivanixCacheId query are rewritten to the BrivanixCache scheme and served
 * by BrivanixCacheInterceptor. The class also creates MiniWebViewHolder loaders and forwards page
 * errors as network preconnections.
 */
package com.alrivik.feature.miniprogram.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.webview.bridge.MiniProgramBridge;
import app.webview.bridge.ResourceInterceptor;

import com.uc.base.net.unet.impl.UnetManager;
import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.SettingKeys;

import app.host.HostLocator;

import org.json.JSONArray;
import org.json.JSONObject;

import util.StringUtils;

import app.image3.BrivanixCacheInterceptor;

import app.camera2.WebCacheLoader;

public class MiniProgramWebBridge implements ResourceInterceptor {
    /**
     * Stays null until first use. After loading, this in-memory copy is the source of every write,
     * so later changes made to the setting elsewhere are not re-read.
     */
    private JSONArray corsWhiteList;

    public MiniProgramWebBridge() {
        new Handler(Looper.getMainLooper());
    }

    // 把新的跨域白名单项追加到内核设置
    @Override // app.webview.bridge.ResourceInterceptor
    public void dispatchJsEvent(String origin, JSONObject config) {
        if (TextUtils.isEmpty(origin) || config == null) {
            return;
        }
        // A missing or unparsable setting starts an empty array.
        if (this.corsWhiteList == null) {
            String stringValue = GlobalSettings.getStringValue(SettingKeys.CORSWhiteList);
            try {
                this.corsWhiteList = new JSONArray(stringValue);
            } catch (Exception e) {
                this.corsWhiteList = new JSONArray();
            }
        }
        // Appends without checking for duplicates, so the same origin added twice yields two
        // entries.
        this.corsWhiteList.put(config);
        JSONArray whiteList = this.corsWhiteList;
        GlobalSettings.set(SettingKeys.CORSWhiteList, whiteList != null ? whiteList.toString() : "");
    }

    // 移除 origin 匹配的跨域白名单项
    @Override // app.webview.bridge.ResourceInterceptor
    public void onUrlChanged(String origin) {
        int foundIndex;
        if (TextUtils.isEmpty(origin)) {
            return;
        }
        if (this.corsWhiteList == null) {
            String stringValue = GlobalSettings.getStringValue(SettingKeys.CORSWhiteList);
            try {
                this.corsWhiteList = new JSONArray(stringValue);
            } catch (Exception e) {
                this.corsWhiteList = new JSONArray();
            }
        }
        if (this.corsWhiteList != null) {
            int index = 0;
            while (true) {
                if (index >= this.corsWhiteList.length()) {
                    foundIndex = -1;
                    break;
                }
                JSONObject entry = this.corsWhiteList.optJSONObject(index);
                // Only the first entry whose "origin" field matches is removed. With two entries
                // for one origin, a single call leaves one of them in place.
                if (entry != null && TextUtils.equals(entry.optString("origin"), origin)) {
                    foundIndex = index;
                    break;
                }
                index++;
            }
            if (foundIndex >= 0) {
                this.corsWhiteList.remove(foundIndex);
            }
            JSONArray whiteList = this.corsWhiteList;
            // The setting is rewritten even when no entry was removed.
            GlobalSettings.set(SettingKeys.CORSWhiteList, whiteList != null ? whiteList.toString() : "");
        }
    }

    @Override // app.webview.bridge.ResourceInterceptor
    public MiniProgramBridge createPluginLoader(Context context, PluginList pluginList) {
        // Builds a holder that also receives the plugin list, unlike createLoader.
        return new MiniWebViewHolder(context, pluginList);
    }

    @Override // app.webview.bridge.ResourceInterceptor
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest webResourceRequest) {
        if (webResourceRequest == null || webResourceRequest.getUrl() == null) {
            return null;
        }
        Uri url = webResourceRequest.getUrl();
        // Requests without a non-empty brivanixCacheId return null, and the WebView loads them
        // normally.
        if (TextUtils.isEmpty(url.getQueryParameter("brivanixCacheId"))) {
            return null;
        }
        webResourceRequest.setUrl(url.buildUpon().scheme("BrivanixCache").build());
        ((WebCacheLoader) HostLocator.getInstance().getWebCache()).getClass();
        return BrivanixCacheInterceptor.interceptRequest(webResourceRequest);
    }

    @Override // app.webview.bridge.ResourceInterceptor
    public void onPageError(String url, int count) {
        // A blank URL is ignored; otherwise the URL and count are passed on to UnetManager.
        if (StringUtils.isBlank(url)) {
            return;
        }
        UnetManager.getInstance().addPreconnection(url, count);
    }

    @Override // app.webview.bridge.ResourceInterceptor
    public MiniProgramBridge createLoader(Context context) {
        return new MiniWebViewHolder(context);
    }
}
