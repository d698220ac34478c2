/*
 * Handles prerender calls. "add" folds the params into a render type, an option bitmask and a
 * policy bitmask, packs the delay and any extras into a Bundle, and schedules an AddPrerenderTask
 * on the UI thread. "destroy" schedules a DestroyPrerenderTask for an http(s) URL. The two mark
 * methods flag the prerender that PrerenderManager holds for the calling web view, without any
 * callback. Exports list only add and destroy.
 */
package com.uc.compass.jsbridge.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.HttpUtil;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.compass.jsbridge.AbstractJSBridgeHandler;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.jsbridge.IJSBridgeContext;
import com.uc.compass.preheat.PrerenderManager;
import com.uc.compass.preheat.PrerenderWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * 预渲染 jsbridge api
 */
public class PrerenderProtocolHandler extends AbstractJSBridgeHandler {
    public static final String NAME = "prerender";

    @Override
    public List<String> exports() {
        return Arrays.asList(NAME + ".add", NAME + ".destroy");
    }

    @Override
    public void handle(IJSBridgeContext context, ICompassWebView webView, String method, String params, IDataCallback<Object> dataCallback) {
        try (TraceEvent event = TraceEvent.scoped("PrerenderProtocolHandler.handle")) {
            JSONObject json = null;
            try {
                json = JSON.parseObject(params);
            } catch (JSONException e) {
                // On a parse failure json stays null, so add and destroy then do nothing further.
                dataCallback.onFail("JSON parse error. " + e.toString());
            }

            switch (method) {
                case "add":
                    if (json != null) {
                        String url = json.getString("url");
                        String referrer = json.getString("referrer");
                        // "referrer" takes precedence, and the "referer" spelling is read only
                        // when it is empty.
                        if (TextUtils.isEmpty(referrer)) {
                            referrer = json.getString("referer");
                        }
                        // A missing "delay" reads as 0 and is stored in extData as 0.
                        float delay = json.getFloatValue("delay");
                        int type = json.getIntValue("type");
                        // A missing or non-positive type becomes 3: type 0 gives 3, and type 2
                        // stays 2.
                        int renderType = type > 0 ? type : 3;

                        int filterFeature = json.getIntValue("option");
                        // A missing or non-positive "option" becomes 1 before the match bits are
                        // added.
                        int option = filterFeature > 0 ? filterFeature : 1;

                        int relation = json.getIntValue("policy");
                        // A missing or negative "policy" starts from 0.
                        int policyType = relation > 0 ? relation : 0;

                        Bundle extData = new Bundle();
                        extData.putFloat("delay", delay);

                        JSONObject extraParams = json.getJSONObject("extraParams");
                        if (extraParams != null) {
                            extData.putSerializable("extraParams", extraParams);
                        }

                        String mode = json.getString("mode");
                        // Policy bits are 1 for relay, 2 for prefix match, 4 for ignore-query, 8
                        // for backup render and 0x10 for fullscreen. For example, mode "relay",
                        // match "prefix,ignore_query" and fullscreen true with no policy give
                        // 0x17, with option 1|4|8 = 13.
                        if ("relay".equals(mode)) {
                            policyType |= 1;
                        }

                        String match = json.getString("match");
                        if (match != null) {
                            // These are substring checks, so a single match string can enable both
                            // the prefix and the ignore-query bits.
                            if (match.contains("prefix")) {
                                // 前缀匹配
                                policyType |= 2;
                                option |= 4;
                            }

                            if (match.contains("ignore_query")) {
                                // 忽略query
                                policyType |= 4;
                                option |= 8;
                            }
                        }

                        boolean useBackupRender = json.getBooleanValue("useBackupRender");
                        if (useBackupRender) {
                            policyType |= 8;
                        }

                        boolean fullscreen = json.getBooleanValue("fullscreen");
                        if (fullscreen) {
                            policyType |= 0x10;
                        }

                        String data = json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            extData.putString("data", data);
                        }
                        // Requires a non-null context; both the container and the Android context
                        // come from it.
                        WebCompass.IContainer container = context.getContainer();
                        Context context1 = context.getContext();
                        Runnable addPrerenderTask =
                                new AddPrerenderTask(container, policyType, delay, null, context1, url, referrer, renderType, option, extData, dataCallback);
                        // The callback is passed into the task, so the result arrives from the UI
                        // thread.
                        TaskRunner.runOnUiThread(addPrerenderTask);

                    }
                    break;

                case "destroy":
                    if (json != null) {
                        String url = json.getString("url");
                        // Only URLs accepted by HttpUtil.isHttpScheme are destroyed; any other
                        // value fails with "options not valid".
                        if (HttpUtil.isHttpScheme(url)) {
                            Runnable destroyTask = new DestroyPrerenderTask(context, url, dataCallback);
                            TaskRunner.runOnUiThread(destroyTask);
                        } else {
                            dataCallback.onFail("options not valid");
                        }
                    }
                    break;
                case "markCommitSuccess":
                    // Both mark calls need a web view that PrerenderManager knows as a prerender.
                    // Otherwise they do nothing, and they never call dataCallback.
                    if (webView != null) {
                        PrerenderWrapper prerenderWrapper = PrerenderManager.getInstance().getPrerender(webView);
                        if (prerenderWrapper != null) {
                            prerenderWrapper.markCommitSuccess();
                        }
                    }
                    break;

                case "markCommitEventSuccess":
                    if (webView != null) {
                        PrerenderWrapper prerenderWrapper = PrerenderManager.getInstance().getPrerender(webView);
                        if (prerenderWrapper != null) {
                            prerenderWrapper.markCommitEventSuccess();
                        }
                    }
                    break;

                default:
                    // Unknown methods are ignored without calling dataCallback.
                    break;
            }
        }
    }

}
