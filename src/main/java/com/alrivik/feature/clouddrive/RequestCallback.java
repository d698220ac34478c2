/*
 * Base HTTP callback that turns raw cloud-drive responses into decoded text for subclasses.
 * onResponse keeps the response headers and the encoding flag, decodes the body with
 * CloudDriveHelper and passes it to onSuccess. Transport failures reach onError with code -1 and
 * an empty message.
 */
package com.alrivik.feature.clouddrive;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;

import app.util5.StringUtils2;

import java.util.List;

import collectionutil.CollectionUtils;

public abstract class RequestCallback extends HttpSimpleCallback {
    private volatile boolean encrypted = false;
    protected volatile List<HttpHeader> responseHeaders = null;

    /**
     * Returns the value of the last matching set-cookie header, since each match overwrites the
     * one before. Returns null when there are no headers or no response has arrived.
     */
    public String getSetCookie() {
        String w = null;
        if (!CollectionUtils.isEmpty(responseHeaders)) {
            for (HttpHeader header : responseHeaders) {
                if (StringUtils2.equalsIgnoreCaseLength("set-cookie", header.getName())) {
                    w = header.getValue();
                }
            }
        }
        return w;
    }

    @Override
    public void onFailure(HttpRequest request, HttpException e) {
        onError(-1, "");
    }

    @Override
    public void onResponse(HttpRequest request, HttpResponse response) {
        HttpHeaders headers = response.headers();
        // With null headers, the flag and headers from any earlier response on this callback stay
        // in place and are used for decoding.
        if (headers != null) {
            encrypted = CloudDriveHelper.isWgEncoded(headers);
            responseHeaders = headers.allHeaders();
        }
        byte[] res = response.data();
        int len = res.length;
        String body = CloudDriveHelper.decodeBody(res, len, encrypted);
        onSuccess(body);
    }

    protected abstract void onError(int code, String msg);

    protected abstract void onSuccess(String body);

}
