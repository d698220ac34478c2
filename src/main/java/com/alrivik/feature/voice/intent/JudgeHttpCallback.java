/*
 * Turns the answer to one intent request into a single callback result and caches the link it
 * found. A failed request or a non-success status reports an empty URL. Otherwise the "url" field
 * of the JSON "data" object is reported and then saved in the deep-link cache under the keyword.
 * The hit flag is false on every path, because only a cache lookup counts as a hit.
 */
package com.alrivik.feature.voice.intent;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.alrivik.feature.deeplink.cache.DeepLinkCacheManager;

import app.context2.Logger2;

import org.json.JSONObject;

class JudgeHttpCallback extends HttpSimpleCallback {

    /**
     * May be null when the cache already answered the caller; then the response only refreshes the
     * cache.
     */
    final UserIntentJudger.ResultCallback callback;
    final String keyword;

    JudgeHttpCallback(UserIntentJudger.ResultCallback callback, String keyword) {
        this.callback = callback;
        this.keyword = keyword;
    }

    @Override
    public void onFailure(HttpRequest httpRequest, HttpException e) {
        if (callback != null) {
            callback.onResult(keyword, "", false);
        }
    }

    @Override
    public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
        if (!httpResponse.isSuccessful()) {
            if (callback != null) {
                callback.onResult(keyword, "", false);
            }
            return;
        }
        String string = httpResponse.string();
        Logger2.logResponse(string);
        String jumpUrl = "";
        // A body that is not JSON, or has no "data" object, leaves jumpUrl empty, and that empty
        // link is still reported and saved.
        try {
            JSONObject dataObject = new JSONObject(string).getJSONObject("data");
            jumpUrl = dataObject.optString("url", "");
        } catch (Exception e) {

        }
        if (callback != null) {
            callback.onResult(keyword, jumpUrl, false);
        }
        // 保存一下获取到的链接
        DeepLinkCacheManager.getInstance().saveLink(keyword, jumpUrl);
    }
}
