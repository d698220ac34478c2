/*
 * Lets the engine ask the embedder's IOfflineResourceClient for a resource, passing the request
 * and receiving the answer through a single Object array.
 */
package com.uc.sdk_glue.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.extension.IOfflineResourceClient;

public final class OfflineResourceCallback implements ValueCallback{
    public final Sdk2CoreImpl handler;

    public OfflineResourceCallback(Sdk2CoreImpl sdk2CoreImpl) {
        handler = sdk2CoreImpl;
    }

    /**
     * Expects an array of length 3. The Integer at index 1 and the String at index 2 go to
     * getResource, and index 0 receives the converted response. A null or other-length array, a
     * missing client or a null response leaves index 0 as it was.
     */
    @Override
    public final void onReceiveValue(Object o) {
        Object[] objects = (Object[]) o;
        IOfflineResourceClient client = Sdk2CoreImpl.getOfflineResourceClient(this.handler);
        if (client != null) {
            if (objects != null && objects.length == 3) {
                WebResourceResponse response = client.getResource(((Integer) objects[1]).intValue(), (String) objects[2]);
                if (response != null) {
                    // Copies mime type, encoding, data, status, reason phrase and headers into the
                    // aosp WebResourceResponse type stored in the array.
                    com.uc.aosp.android.webkit.WebResourceResponse webResponse = new com.uc.aosp.android.webkit.WebResourceResponse(
                            response.getMimeType(), response.getEncoding(), response.getData());
                    webResponse.setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());
                    webResponse.setResponseHeaders(response.getResponseHeaders());
                    objects[0] = webResponse;
                }
            }
        }
    }
}
