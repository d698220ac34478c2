/*
 * Represents one HTTP GET for a prepared URL. The request belongs to a RequestQueue and carries
 * listeners to notify. Adding a listener starts it: the queue either runs it at once or holds it
 * back when a request with an equal tag is already running. execute4 makes the call synchronously
 * on the current thread, through one of two HTTP clients chosen by config. It then reports success
 * or failure to the listeners and hands itself back to the queue.
 */
package com.uc.sdk.cms.model.net;

import cmsnet.IRequestQueue;
import cmsnet.RequestCallback;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpResponseBody;
import com.uc.sdk.cms.config.ConfigManager2;

import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class Request2 {
    private String url;
    private IRequestQueue owner;
    private Object tag;
    private List<RequestCallback> listeners = new ArrayList<>();

    Request2(String url, IRequestQueue owner, Object tag) {
        this.url = url;
        this.owner = owner;
        this.tag = tag;
    }

    /**
     * Notifies every listener, then lets the queue drop this request from its active list and fail
     * whatever was waiting. owner must be a RequestQueue, or the cast throws.
     */
    final void dispatchFail(int errCode, String errMsg) {
        for (RequestCallback listener : listeners) {
            listener.onFail(errCode, errMsg);
        }
        ((RequestQueue) owner).finishRequest(this);
    }

    private void dispatchSuccess(String response) {
        for (RequestCallback listener : listeners) {
            listener.onSuccess(response);
        }
        ((RequestQueue) owner).abortRequest(this);
    }

    /**
     * Both branches use the same outcome codes: -2 when there is no response body, with the status
     * code and error message in the text; -4 when the body reads as empty; -1 for any exception.
     * Only non-empty content counts as success.
     */
    public void execute4() {
        if (ConfigManager2.getInstance().getConfig().isUnetEnable()) {
            try {
                HttpResponse response = new HttpRequest.Builder().url(url).addHeader("Accept-Encoding", "gzip").build().execute();
                HttpResponseBody body = response.responseBody();
                if (body == null) {
                    String errMsg = "unknown";
                    if (response.error() != null) {
                        errMsg = response.error().getMessage();
                    }
                    dispatchFail(-2, "HTTP error code:" + response.statusCode() + " msg:" + errMsg);
                    return;
                }
                String content = body.syncBodyStreamString();
                if (StringUtils2.isNotEmpty(content)) {
                    dispatchSuccess(content);
                } else {
                    dispatchFail(-4, "response is empty.");
                }
            } catch (Throwable e) {
                dispatchFail(-1, e.getMessage());
            }
        } else {
            try {
                com.uc.platform.base.service.net.HttpResponse response = new com.uc.platform.base.service.net.HttpRequest.Builder().url(url).addHeader("Accept-Encoding", "gzip").requestBuilder().build().execute();
                com.uc.platform.base.service.net.HttpResponseBody body = response.responseBody();
                if (body == null) {
                    String errMsg = "unknown";
                    if (response.error() != null) {
                        errMsg = response.error().getMessage();
                    }
                    dispatchFail(-2, "HTTP error code:" + response.statusCode() + " msg:" + errMsg);
                    return;
                }
                String content = body.syncBodyStreamString();
                if (StringUtils2.isNotEmpty(content)) {
                    dispatchSuccess(content);
                } else {
                    dispatchFail(-4, "response is empty.");
                }
            } catch (Throwable e) {
                dispatchFail(-1, e.getMessage());
            }
        }
    }

    /**
     * Each call fires onStart on every listener registered so far, then hands the request to the
     * queue. The queue may execute the request on this thread before the call returns.
     */
    public void addListener(RequestCallback listener) {
        listeners.add(listener);
        for (RequestCallback l : listeners) {
            l.onStart();
        }
        ((RequestQueue) owner).enqueue(this);
    }

    /**
     * Requests are equal only by tag. Two distinct requests are never equal when either tag is
     * null, and this rule is what lets the queue treat same-tag requests as duplicates.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Request2)) {
            return false;
        }
        Request2 anotherRequest = (Request2) obj;
        if (tag != null && anotherRequest.tag != null) {
            return tag.equals(anotherRequest.tag);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (tag != null) {
            return tag.hashCode();
        }
        return 0;
    }
}
