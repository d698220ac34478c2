/*
 * Handles the online config response for one mini program. The String body is parsed into
 * OnlineMiniProgramConfigResponse and merged into the MiniProgramInfo, and then the presenter is
 * given the cross domains, the menu config and an app-info script. Nothing happens if the activity
 * is finishing or parsing fails. Lists from the response replace the info's lists, while scalar
 * fields are filled only where the info still holds null. The raw JSON is also merged into the
 * info's project config JSON, and local non-null values take priority.
 */
package com.uc.miniprogram.game.webview;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.miniprogram.game.net.OnlineMiniProgramConfigResponse;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.miniprogram.network.ErrorResponse;
import com.alrivik.feature.miniprogram.impl.MiniWebViewHolder;

import app.miniprogram.MiniProgramLog;
import netcore.ConfigResponseCallback;

import java.util.Iterator;
import java.util.List;

class OnlineConfigCallback implements ConfigResponseCallback {
    final WebViewPresenter presenter;
    final MiniProgramInfo info;

    OnlineConfigCallback(WebViewPresenter presenter, MiniProgramInfo miniProgramInfo) {
        this.presenter = presenter;
        this.info = miniProgramInfo;
    }

    /**
     * A failed request leaves the info unchanged and makes no presenter calls.
     */
    @Override
    public void onError(ErrorResponse errorResponse, List list) {
    }

    @Override
    public void onSuccess(Object obj, List list) {
        // The body object must be a String; any other type throws ClassCastException here.
        String str = (String) obj;
        WebViewPresenter presenter = this.presenter;
        // The whole update is skipped while the presenter's activity is finishing.
        if (!presenter.activity.isFinishing()) {
            OnlineMiniProgramConfigResponse onlineMiniProgramConfigResponse = null;
            try {
                onlineMiniProgramConfigResponse = (OnlineMiniProgramConfigResponse) JSON.parseObject(str, OnlineMiniProgramConfigResponse.class);
            } catch (Exception e) {
                // A malformed body is logged and leaves the response null, which skips every step
                // below.
                MiniProgramLog.logError("handleOnlineConfigInfo exception:" + Log.getStackTraceString(e));
            }
            if (onlineMiniProgramConfigResponse != null) {
                List<String> invokeList = onlineMiniProgramConfigResponse.getInnerInvokeApiList();
                MiniProgramInfo miniProgramInfo = this.info;
                // The two lists are overwritten unconditionally, and become null when their keys
                // are absent.
                miniProgramInfo.mInnerInvokeList = invokeList;
                miniProgramInfo.mNavigateToH5List = onlineMiniProgramConfigResponse.getNavigateToH5List();
                // Scalar fields keep any value the info already had; the response only fills the
                // nulls.
                if (miniProgramInfo.entrance == null) {
                    miniProgramInfo.entrance = onlineMiniProgramConfigResponse.getEntrance();
                }
                if (miniProgramInfo.clientId == null) {
                    miniProgramInfo.clientId = onlineMiniProgramConfigResponse.getClientId();
                }
                if (miniProgramInfo.appId == null) {
                    miniProgramInfo.appId = onlineMiniProgramConfigResponse.getAppId();
                }
                if (miniProgramInfo.appName == null) {
                    miniProgramInfo.appName = onlineMiniProgramConfigResponse.getName();
                }
                if (miniProgramInfo.appIcon == null) {
                    miniProgramInfo.appIcon = onlineMiniProgramConfigResponse.getIcon();
                }
                if (miniProgramInfo.appDes == null) {
                    miniProgramInfo.appDes = onlineMiniProgramConfigResponse.getDesc();
                }
                if (miniProgramInfo.id == null) {
                    miniProgramInfo.id = onlineMiniProgramConfigResponse.getId();
                }
                miniProgramInfo.mCrossDomains = onlineMiniProgramConfigResponse.getCrossDomainList();
                MiniProgramLog.logDebug("handleOnlineConfigInfo, updateMenuViewConfig");
                // Runs after mCrossDomains is assigned, so the presenter receives the new list.
                presenter.sendCrossDomains(miniProgramInfo);
                // A menu config parsed from the launch query wins. fetchMenuViewConfig is used
                // only when the query gives none.
                OnlineMiniProgramConfigResponse.MenuViewConfig menuViewConfig = presenter.parseMenuConfig(
                    miniProgramInfo.launchOptionsQuery);
                presenter.menuViewConfig =
                    menuViewConfig == null ? presenter.fetchMenuViewConfig(miniProgramInfo) : menuViewConfig;
                // Round-trips the info's project config through JSON to get a mutable JSONObject.
                // It then adds each online key whose local value is null or missing. For example,
                // local {name:"a"} and online {name:"b", icon:"x"} give {name:"a", icon:"x"}.
                JSONObject localJsonObject = (JSONObject) JSON.parseObject(JSON.toJSONString(miniProgramInfo.convertProjectConfigJson()));
                // The body is parsed a second time as a generic object, so keys that the response
                // class does not map are merged too.
                JSONObject onlineJsonObject = (JSONObject) JSON.parseObject(str);
                Iterator<String> it = onlineJsonObject.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (localJsonObject.get(key) == null) {
                        localJsonObject.put(key, onlineJsonObject.get(key));
                    }
                }
                miniProgramInfo.setOriginProjectConfigJson(localJsonObject.toJSONString());
                presenter.scheduleInjectAppInfo();
                // The app-info script runs only on a WebView that is not destroyed. It is posted
                // to the WebView and loaded as a javascript: URL.
                if (presenter.webView != null && !((MiniWebViewHolder) presenter.webView).isWebViewDestroyed()) {
                    String script = "javascript:" + presenter.buildAppInfoScript(miniProgramInfo);
                    MiniWebViewHolder holder = (MiniWebViewHolder) presenter.webView;
                    if (!TextUtils.isEmpty(script)) {
                        holder.postToWebView(() -> MiniWebViewHolder.loadUrlOnWebView(holder, script));
                    }
                }
            }
        }
    }
}
