/*
 * Runs one request through HttpRequestExecutor and passes the outcome to every registered
 * callback, then tells the dispatcher whether the call succeeded or failed. addCallback both
 * stores a callback and enqueues the call, and the dispatcher is cast to DefaultRequestDispatcher
 * in each notification, so it must be one. Equality rests only on the tag: two calls with equal
 * non-null tags count as the same call, while an untagged call equals only itself.
 */
package com.belnotec.adversdk.strategy.impl.model.net;

import http.DefaultRequestDispatcher;
import http.HttpRequestExecutor;

import java.util.ArrayList;
import java.util.List;

import app.net.callback.HttpClientFactory;
import app.net.callback.RequestDispatcher;
import app.net.callback.ResultCallback;
import braravel.StringUtil2;

/**
 * 发起请求
 */
public class RequestCall {

    private final HttpClientFactory httpClient;

    private String url;

    /**
     * Filled by addCallback; each addition also triggers another enqueue.
     */
    private List<ResultCallback> callbacks = new ArrayList<>();

    private RequestDispatcher dispatcher;

    private Object tag;

    RequestCall(String url, RequestDispatcher dispatcher, HttpClientFactory httpClient, Object tag) {
        this.url = url;
        this.httpClient = httpClient;
        this.dispatcher = dispatcher;
        this.tag = tag;
    }

    /**
     * Callbacks are told first and the dispatcher last; an exception from a callback propagates
     * and skips the dispatcher notification.
     */
    private void notifyFail(int code, String msg) {

        for (ResultCallback callback : callbacks) {
            callback.onFail(code, msg);
        }
        DefaultRequestDispatcher defaultDispatcher = (DefaultRequestDispatcher) dispatcher;
        defaultDispatcher.onCallFailed(this);
    }

    /**
     * 执行请求
     */
    public void execute() {

        // Failure codes: -2 no response, -4 empty content, -1 anything thrown here before the
        // content is delivered.
        boolean delivered = false;
        try {
            HttpRequestExecutor executor = new HttpRequestExecutor();
            executor.setUrl(url);
            HttpResponse response = executor.execute();

            if (response == null) {
                notifyFail(-2, " msg: unknown");
                return;
            }
            String resultCon = response.getContent();
            if (StringUtil2.isNotEmpty(resultCon)) {
                // Set before the callbacks run, so an exception from a callback or from
                // onCallSucceeded is swallowed by the outer catch without a failure notice
                // following a success.
                delivered = true;
                DefaultRequestDispatcher defaultDispatcher = (DefaultRequestDispatcher) dispatcher;
                try {
                    for (ResultCallback callback : callbacks) {
                        callback.onSuccess(resultCon);
                    }
                } finally {
                    defaultDispatcher.onCallSucceeded(this);
                }

            } else {
                // Example: status 500 with an empty body yields code -4 and a message ending in
                // "HTTP error code:500".
                notifyFail(-4, "response is empty. HTTP error code:" + response.getStatusCode());
            }

        } catch (Throwable e) {
            if (!delivered) {
                notifyFail(-1, e.getMessage());
            }
        }

    }

    /**
     * Each call enqueues this call again, so adding two callbacks means two enqueue calls.
     */
    public void addCallback(ResultCallback callback) {
        callbacks.add(callback);
        DefaultRequestDispatcher defaultDispatcher = (DefaultRequestDispatcher) dispatcher;
        defaultDispatcher.enqueue(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RequestCall)) {
            return false;
        }
        RequestCall call = (RequestCall) o;

        return tag != null && call.tag != null && tag.equals(call.tag);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal calls share a non-null tag and so a hash, while untagged calls all
        // hash to 0.
        return (tag == null ? 0 : tag.hashCode());
    }
}
