/*
 * Opens the paper-collection web page and answers its request for the paper list. Creating the
 * object registers a JS listener. openPaperCollect stores the list, injects it as app state into
 * the camera pre-render web view and caches it. It then takes the page URL from the CMS config or
 * a default, signs it, appends the entry and posts an open-web-window message. When the page posts
 * a "request-paper-list" event, the listener answers with a "response-paper-list" event that
 * carries the stored list.
 */
package com.alrivik.feature.selsara.util;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.selsara.model.TopicRegroupCMSData;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.webwindow.WebWindowParams;

import app.state.AppStateBridge;
import app.state.ExpiringCache2;
import jsapi.JsListenerRegistry;
import app.jssdk.JsInvokeListener;
import message.EventDispatcher;
import message.MessageIds;
import urlsign.UrlSigner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperCollectBridge {
    /**
     * Null until openPaperCollect runs; a request that arrives before then gets no reply.
     */
    private JSONArray paperList;
    private final JsInvokeListener bridgeListener = new JsInvokeListener() {
        @Override
        public boolean onInvoke(int i, String s, String s1, String s2, String s3,
                                String[] strings, String s4) {
            return false;
        }

        @Override
        public boolean onSdkInvoke(int coreIndex, String callId, String apiName, String params,
                                   String normalCb, String securityCb) {
            // Only "base.postmessage" is handled. Empty params or unparsable JSON without
            // data.evtName return false, so other listeners still see the call.
            if (TextUtils.equals("base.postmessage", apiName)) {
                if (TextUtils.isEmpty(params)) {
                    return false;
                }
                try {
                    JSONObject paramsJson = new JSONObject(params);
                    String evtName = paramsJson.getJSONObject("data").getString("evtName");
                    if (TextUtils.equals(evtName, "request-paper-list") && paperList != null) {
                        JSONObject data = new JSONObject();
                        data.put("evtName", "response-paper-list");
                        data.put("list", paperList);
                        JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", data);
                    }
                    // Any parsed postmessage is reported as handled, even one with an unrelated
                    // evtName or one that got no reply.
                    return true;
                } catch (JSONException ignored) {
                }
            }
            return false;
        }

        @Override
        public boolean onJsCommand(int coreIndex, String jscontent, String callId, String[] values) {
            return false;
        }
    };

    public PaperCollectBridge() {
        JsListenerRegistry.addListener(bridgeListener);
    }

    /**
     * Returns a one-element array. url is always written, cacheId only when it is non-empty, and
     * both original fields only when originalUrl is non-empty. needAutoCrop and wiped are always
     * false.
     */
    public static JSONArray buildCacheItems(String cacheId, String url, String originalCacheId, String originalUrl) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(cacheId)) {
                object.put("cacheId", cacheId);
            }
            object.put("url", url);
            if (!TextUtils.isEmpty(originalUrl)) {
                object.put("originalCacheId", originalCacheId);
            }
            if (!TextUtils.isEmpty(originalUrl)) {
                object.put("originalUrl", originalUrl);
            }
            object.put("needAutoCrop", false);
            object.put("wiped", false);
            array.put(object);
        } catch (Exception ignored) {
        }
        return array;
    }

    public void openPaperCollect(JSONArray list, String entry) {
        // The list is stored before the injection, so the listener can still answer even if the
        // injection below throws.
        paperList = list;
        JSONObject data = new JSONObject();
        try {
            data.put("list", list);
            JSONObject params = new JSONObject();
            params.put("scan_paper_collect", data);
            CameraWebPreRenderManager.getInstance().injectScript(
                    AppStateBridge.buildAppStateScript(params.toString()),
                    false);
            // Cached under the same key that the injected app-state script uses.
            ExpiringCache2.getInstance().put("scan_paper_collect", data);
        } catch (Exception ignored) {
        }
        String url;
        CMSData<TopicRegroupCMSData> cmsData = CMSService.getInstance().getDataConfig(
                "cms_asset_topic_regroup_info", TopicRegroupCMSData.class);
        // Only the first CMS entry's deeplink is used. A missing config, an empty list, a null
        // entry or an empty deeplink all lead to the default URL.
        if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
            TopicRegroupCMSData data1 = cmsData.getBizDataList().get(0);
            url = null;
            if (data1 != null) {
                url = data1.deeplink;
            }
        } else {
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            url = "https://web.example/blm/paper-collect-771/select?uc_biz_str=" +
                    "OPT%3ABACK_BTN_STYLE%400%7C" +
                    "OPT%3AW_PAGE_REFRESH%400%7C" +
                    "qk_enable_gesture%3Afalse" +
                    "&uc_param_str=utkppr";
        }
        // The URL is signed before entry is appended, so entry is not covered by the signature,
        // and it is appended without URL encoding.
        url = UrlSigner.sign(url, false, false);
        url = url + "&entry=" + entry;

        // The web window receives the final URL as its channel, with progress style 1 and source
        // "camera".
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.progressStyle = 1;
        params.sourceUrl = "camera";
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
