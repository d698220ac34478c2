/*
 * HTTP callback that calls response.string() on success and discards the value, and does nothing
 * at all on failure.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

class IgnoreResponseCallback extends HttpSimpleCallback {

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        response.string();
    }

    @Override
    public void onFailure(HttpRequest request, HttpException exception) {
    }
}
