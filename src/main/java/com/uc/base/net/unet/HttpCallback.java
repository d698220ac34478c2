package com.uc.base.net.unet;

/** Callbacks of an enqueued request, posted to the request's callback handler. */
public interface HttpCallback {
    void onBodyReceived(HttpRequest request, HttpResponse response);

    void onCancel(HttpRequest request);

    void onFailure(HttpRequest request, HttpException e);

    void onResponseStart(HttpRequest request, HttpResponse response);

    boolean onRedirect(HttpRequest request, String newUrl);
}
