/*
 * Receives the network outcome of a splash request meant for display. Failures become a timeout or
 * protocol error through SplashAdLoader.reportError. A success is cast to HCAdResponse and passed,
 * with a HCSplashAdNative$1$1 built from this object, to handleShowResponse.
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

final class SplashShowCallback implements AdRequestListener {

    final AdRequest request;

    final Context context;

    final AdLoadListener listener;

    SplashShowCallback(AdRequest request, Context context, AdLoadListener listener) {
        this.request = request;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFailure(Throwable e, String msg) {
        // Only SocketTimeoutException maps to AD_HTTP_PROTOCOL_TIMEOUT; any other throwable, null
        // included, maps to AD_HTTP_PROTOCOL_ERROR, and msg is ignored.
        if (e instanceof SocketTimeoutException) {
            SplashAdLoader.reportError(HCAdError.AD_HTTP_PROTOCOL_TIMEOUT, listener);
        } else {
            SplashAdLoader.reportError(HCAdError.AD_HTTP_PROTOCOL_ERROR, listener);
        }
    }

    @Override
    public void onSuccess(Object response) {
        // A response of any other type makes this cast throw ClassCastException.
        HCAdResponse resp = (HCAdResponse) response;
        AdLoadCallback callback = new HCSplashAdNative$1$1(this);
        SplashAdLoader.handleShowResponse(resp, request, context, callback);
    }
}
