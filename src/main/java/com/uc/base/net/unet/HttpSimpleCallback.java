/*
 * Collapses the async callback interface into one abstract onResponse, which is called when the
 * body has arrived; cancellation and response start are ignored, and onRedirect returns false for
 * every redirect.
 */
package com.uc.base.net.unet;

/**
 * 简单的HTTP回调方法, 实现了异步状态通知回调接口, 可以方便用户处理情况明确的请求
 */
public abstract class HttpSimpleCallback implements HttpCallback {
    @Override
    public void onBodyReceived(HttpRequest request, HttpResponse response) {
        onResponse(request, response);
    }

    @Override
    public void onCancel(HttpRequest request) {

    }

    @Override
    public boolean onRedirect(HttpRequest request, String newUrl) {
        return false;
    }

    @Override
    public void onResponseStart(HttpRequest request, HttpResponse response) {

    }

    /**
     * 请求完成的异步响应回调
     * @param request 该响应对应的请求
     * @param response 该请求的响应结果  {@link HttpResponse}
     */
    public abstract void onResponse(HttpRequest request, HttpResponse response);
}
