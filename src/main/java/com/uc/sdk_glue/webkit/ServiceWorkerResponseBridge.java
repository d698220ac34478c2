/*
 * Adapts an SDK ServiceWorkerClient to the engine's request-intercept hook. For each request it
 * builds an SDK WebResourceRequest from the engine's RequestData and passes it to the client. A
 * non-null answer is converted back into the engine's WebResourceResponse, copying data, headers
 * and, when present, status. A null client or a null answer yields null.
 */
package com.uc.sdk_glue.webkit;

import com.uc.aosp.android.webkit.ShouldInterceptHandler;
import com.uc.aosp.android.webkit.WebResourceResponse;
import com.uc.webkit.impl.RequestData;
import com.uc.webview.export.ServiceWorkerClient;
import com.uc.webview.export.WebResourceRequest;

public final class ServiceWorkerResponseBridge extends ShouldInterceptHandler {

    /**
     * Volatile, and read once per request into a local, so the null check and the call always use
     * the same client even if the field changes concurrently.
     */
    public volatile ServiceWorkerClient client;

    public ServiceWorkerResponseBridge(ServiceWorkerClient client) {
        this.client = client;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(RequestData request) {

        // Headers are passed in their string form, which is what this WebResourceRequest
        // constructor takes.
        WebResourceRequest webResourceRequest = new WebResourceRequest(
                request.getUrl(),
                request.getMethod(),
                request.getHeaders().toString(),
                request.isForMainFrame(),
                request.hasGesture()
        );

        ServiceWorkerClient currentClient = client;
        if (currentClient == null) {
            return null;
        }
        com.uc.webview.export.WebResourceResponse webResourceResponse = currentClient.shouldInterceptRequest(webResourceRequest);

        if (webResourceResponse != null) {
            WebResourceResponse interceptedResponse = new WebResourceResponse(
                    webResourceResponse.getMimeType(),
                    webResourceResponse.getEncoding(),
                    webResourceResponse.getData()
            );

            // Response headers are copied unconditionally.
            interceptedResponse.setResponseHeaders(webResourceResponse.getResponseHeaders());

            // Status code and reason phrase are set together in one call, so the status code is
            // carried over only when a reason phrase is present.
            if (webResourceResponse.getReasonPhrase() != null) {
                interceptedResponse.setStatusCodeAndReasonPhrase(
                        webResourceResponse.getStatusCode(),
                        webResourceResponse.getReasonPhrase()
                );
            }

            return interceptedResponse;
        }

        return null;
    }



}
