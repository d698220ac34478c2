// Stand-in for the maker's template runtime (not taken from any registry): the default HTTP delegate, which fetches
// the URL with the app's own network layer (com.uc.base.net.unet, over OkHttp) and reports start, headers, size and
// the finished response to the listener on the main thread.
package com.uc.ubox.delegate.impl;

import android.os.Handler;
import android.os.Looper;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.ubox.common.UBoxResponse;
import com.uc.ubox.delegate.IUBoxHttpRequestDelegate;

import java.nio.charset.StandardCharsets;

import http.HttpRequestData;

public class DefaultUBoxHttpRequestDelegateImpl implements IUBoxHttpRequestDelegate {
    @Override
    public void sendRequest(HttpRequestData httpData, final OnHttpRequestListener listener) {
        if (httpData == null || httpData.url == null || httpData.url.isEmpty()) {
            if (listener != null) {
                UBoxResponse resp = new UBoxResponse();
                resp.errorCode = "-1";
                resp.errorMsg = "empty url";
                listener.onHttpFinish(resp);
            }
            return;
        }
        if (listener != null) {
            listener.onHttpStart();
        }
        Http.get(httpData.url)
                .callbackHandler(new Handler(Looper.getMainLooper()))
                .callback(new HttpSimpleCallback() {
                    @Override
                    public void onResponseStart(HttpRequest request, HttpResponse response) {
                        if (listener != null) {
                            listener.onHeadersReceived(response.statusCode(), response.headers().toMap());
                        }
                    }

                    @Override
                    public void onResponse(HttpRequest request, HttpResponse response) {
                        UBoxResponse resp = new UBoxResponse();
                        resp.statusCode = String.valueOf(response.statusCode());
                        byte[] body = response.data();
                        resp.originalData = body;
                        resp.data = body == null ? null : new String(body, StandardCharsets.UTF_8);
                        if (listener != null) {
                            listener.onHttpResponseProgress(body == null ? 0 : body.length);
                            listener.onHttpFinish(resp);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, HttpException e) {
                        UBoxResponse resp = new UBoxResponse();
                        resp.errorCode = String.valueOf(e.errorCode());
                        resp.errorMsg = e.getMessage();
                        if (listener != null) {
                            listener.onHttpFinish(resp);
                        }
                    }
                })
                .enqueue();
    }
}
