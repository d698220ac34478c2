/*
 * Receives the network outcome of a preload splash request. A failure is mapped to a timeout or a
 * protocol error and passed to SplashAdLoader.reportError. A success is cast to HCAdResponse and
 * handed, with a HCSplashAdNative$2$1 built from this object, to handlePreloadResponse.
 */
package com.norveza.controller.ad.huichuan.api;

import android.content.Context;

import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.data.HCAdResponse;

import app.ads.AdLoadCallback;
import app.ads.AdRequest;
import request.AdRequestListener;

import gm.AdLoadListener;

import java.net.SocketTimeoutException;

final class SplashPreloadCallback implements AdRequestListener {

    final AdRequest request;

    final Context context;

    final AdLoadListener listener;

    SplashPreloadCallback(AdRequest request, Context context, AdLoadListener listener) {
        this.request = request;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFailure(Throwable e, String msg) {
        // Only SocketTimeoutException counts as a timeout; every other throwable, including null,
        // becomes a protocol error, and msg is not used.
        if (e instanceof SocketTimeoutException) {
            SplashAdLoader.reportError(HCAdError.AD_HTTP_PROTOCOL_TIMEOUT, listener);
        } else {
            SplashAdLoader.reportError(HCAdError.AD_HTTP_PROTOCOL_ERROR, listener);
        }
    }

    @Override
    public void onSuccess(Object response) {
        // Any response that is not an HCAdResponse makes this cast throw ClassCastException.
        HCAdResponse resp = (HCAdResponse) response;
        AdLoadCallback callback = new HCSplashAdNative$2$1(this);
        SplashAdLoader.handlePreloadResponse(resp, request, context, callback);
    }
}
