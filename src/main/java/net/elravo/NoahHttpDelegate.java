/*
 * Adapts the ad SDK's HTTP delegate interface onto the unet HttpRequest builder. Both methods copy
 * the url, method, headers, body, timeouts, redirect flag and cache flag from the IRequest into a
 * new builder. The async path enqueues the request and reports to the listener, while the sync
 * path calls execute and returns at once. Every response is wrapped in a NoahHttpResponse before
 * it reaches the SDK.
 */
package net.elravo;

import com.elravo.api.delegate.HttpConnectListener;
import com.elravo.api.delegate.IHttpConnectDelegate;
import com.elravo.api.delegate.IRequest;
import com.elravo.api.delegate.IResponse;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import java.util.HashMap;

public class NoahHttpDelegate implements IHttpConnectDelegate {

    @Override
    public void sendRequest(IRequest request, final HttpConnectListener listener) {
        new HttpRequest.Builder()
                .url(request.getUrl())
                .method(request.getMethod())
                .addHeaders((HashMap<String, String>) request.getHeaders())
                .upload(request.getBody())
                .readTimeout((int) request.getReadTimeout())
                .connectTimeout((int) request.getConnectTimeout())
                .followRedirect(request.getFollowRedirects())
                .enableHttpCache(request.isUseCaches())
                .enqueue(new HttpSimpleCallback() {
            @Override
            public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                IResponse response = new NoahHttpResponse(NoahHttpDelegate.this, httpResponse);
                listener.onConnectResponse(response);
            }

            @Override
            public void onFailure(HttpRequest httpRequest, HttpException ex) {
                // A failure carries no response object. Only error code -302 with redirects turned
                // off maps to 3009; every other failure maps to 3001. Both pass the exception
                // message along.
                if (!request.getFollowRedirects() && ex.errorCode() == -302) {
                    //表示禁止重定向
                    listener.onConnectFail(3009, ex.getMessage());
                } else {
                    listener.onConnectFail(3001, ex.getMessage());
                }
            }
        });
    }

    @Override
    public IResponse sendRequestSync(IRequest request) {
        HttpResponse response = new HttpRequest.Builder()
                .url(request.getUrl())
                .method(request.getMethod())
                .addHeaders((HashMap<String, String>) request.getHeaders())
                .upload(request.getBody())
                .readTimeout((int) request.getReadTimeout())
                .connectTimeout((int) request.getConnectTimeout())
                .followRedirect(request.getFollowRedirects())
                .enableHttpCache(request.isUseCaches())
                .execute();
        // Unlike the async path, nothing is mapped to SDK error codes here: the wrapper is
        // returned for whatever execute produced.
        return new NoahHttpResponse(this, response);
    }
}
