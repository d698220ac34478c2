/*
 * Resolves where the scanner download address redirects to. It reads "channel_url" from params,
 * falling back to a fixed default address. It then sends a GET request that does not follow
 * redirects and posts the response's Location header back as "redirect_url".
 */
package com.alrivik.feature.selsara.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.warmer.task.ThreadManager2;
import com.uc.base.net.unet.quick.Http;

import io.flutter.plugin.common.MethodChannel;

public final class QueryScankApkDownloadTask implements Runnable {
    public final JSONObject params;
    public final MethodChannel.Result result;

    public QueryScankApkDownloadTask(JSONObject params, MethodChannel.Result result) {
        this.params = params;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run() {
        JSONObject params = this.params;
        MethodChannel.Result result = this.result;
        try {
            String url = params.getString("channel_url");
            String channelUrl = url;
            // A missing key and an empty string both fall back to the default address.
            if (TextUtils.isEmpty(channelUrl)) {
                channelUrl = "https://download.example/download/scanner?ch=default";
            }
            //不跟随重定向，发送get请求，取出响应头中的Location
            String headerValue = Http.get(channelUrl).followRedirect(false).execute().getHeaderValue("Location");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("redirect_url", headerValue);
            ThreadManager2.post(new QueryReplyTask(result, jsonObject));
        } catch (Exception exception) {
            // Any failure, including a null params object or a network error, gets the reply from
            // EmptyReplyTask instead of the redirect object.
            ThreadManager2.post(new EmptyReplyTask(result));
        }
    }
}
