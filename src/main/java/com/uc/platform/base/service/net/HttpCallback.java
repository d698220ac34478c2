package com.uc.platform.base.service.net;

/**
 * Callbacks of an enqueued platform request, posted through the request's callback handler.
 */
public interface HttpCallback {
    void onResponseStart(HttpRequest request, HttpResponse response);

    void onBodyReceived(HttpRequest request, HttpResponse response);

    void onFailure(HttpRequest request, HttpException exception);

    /** Called when the request does not follow redirects itself; true when the callback handled it. */
    boolean onRedirect(String url);
}
