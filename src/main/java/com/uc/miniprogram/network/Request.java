/*
 * One network call, generic over the parsed type N and the final result R. execute runs
 * sendRequest, directly or on executor, which gets a client from clientFactory, configures it and
 * sends. The client then reports back through parseResponse, onHttpError or onCancel.
 * parseResponse turns the bytes into N with parser, and convertResult turns N into R with
 * converter, optionally on parseExecutor. Success and failure reach the observers, and the
 * listener for errors, on callbackExecutor when one is set. The policy is told after each outcome
 * and whenever an observer is added. At least one observer must be added before execute.
 */
package com.uc.miniprogram.network;

import app.network.HttpRequest2;
import app.network.RequestCallback;

import netcore.AIGen2LayoutCallback;
import netcore.AIGen2LayoutObserver;
import netcore.AccessibleManager;
import netcore.AssetCache;
import netcore.ConditionResult;
import netcore.ConfigResponseCallback;
import netcore.Converter;
import netcore.CropContext;
import netcore.RequestOptions;
import netcore.ResponseConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.util5.StringUtils2;

public class Request<N, R> implements AccessibleManager {

    private final String url;
    private final String method;
    private final byte[] body;
    private List<Object> extras;

    private final ConditionResult clientFactory;
    private final Executor executor;

    private final Converter<N, R> converter;
    private final CropContext policy;

    private final ResponseConverter<N> parser;
    private final Executor parseExecutor;

    Object tag;
    final AssetCache<R> listener;

    private Executor callbackExecutor = null;

    private final List<ConfigResponseCallback<R>> observers = new ArrayList<>();

    /**
     * The given observer list is copied into this request's own list, and extras is kept by
     * reference. The options argument is not stored.
     */
    Request(String url, String method, byte[] body, List<Object> extras,
            ConditionResult clientFactory, Executor executor,
            ResponseConverter<N> parser, Executor parseExecutor,
            Converter<N, R> converter, Executor callbackExecutor, AssetCache<R> listener,
            List<ConfigResponseCallback<R>> obs,
            Object tag, CropContext policy, RequestOptions options) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.extras = extras;

        this.clientFactory = clientFactory;
        this.executor = executor;

        this.parser = parser;
        this.parseExecutor = parseExecutor;

        this.converter = converter;
        this.callbackExecutor = callbackExecutor;
        this.listener = listener;

        if (obs != null) {
            this.observers.addAll(obs);
        }
        this.tag = tag;

        this.policy = policy;
    }

    /**
     * Requires listener to be a RequestCallback. Every observer receives the error together with
     * the extras list.
     */
    private void notifyError(ErrorResponse error) {
        if (listener != null) {
            ((RequestCallback) listener).onError(tag, error);
        }
        for (ConfigResponseCallback<R> obs : observers) {
            obs.onError(error, extras);
        }
    }

    final void notifySuccess(R result) {
        // the listener only passes the tag of a successful request on
        if (listener != null && tag != null) {
            StringUtils2.markSuccess(tag.toString());
        }
        for (ConfigResponseCallback<R> obs : observers) {
            obs.onSuccess(result, extras);
        }
    }

    /**
     * The policy callback runs on the calling thread right after dispatch. When callbackExecutor
     * is set, it may run before the observers have been notified.
     */
    private void handleError(final ErrorResponse error) {
        if (callbackExecutor == null) {
            notifyError(error);
        } else {
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    notifyError(error);
                }
            });
        }
        ((AIGen2LayoutObserver) policy).afterHandleError(error, this);
    }

    /**
     * The preset exception makes a converter that returns null without throwing still produce a
     * PROCESS_ERROR with the message "Process result is null!".
     */
    final void convertResult(N result) {
        R r = null;
        Exception ex = new Exception("Process result is null!");
        try {
            r = converter.convert(result);
        } catch (Exception e) {
            ex = e;
        }
        if (r == null) {
            handleError(ErrorResponse.processError(ex));
            return;
        }
        if (callbackExecutor == null) {
            notifySuccess(r);
        } else {
            final R finalR = r;
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    notifySuccess(finalR);
                }
            });
        }
        ((AIGen2LayoutObserver) policy).afterHandleSuccess(this);
    }

    /**
     * The client must be an HttpRequest2. A body is attached only when it is non-empty, and
     * onStart is dispatched only after send() returns.
     */
    private void sendRequest() {
        if (clientFactory == null) {
            throw new RuntimeException("client factory is null");
        }

        AIGen2LayoutCallback iClient = clientFactory.createClient(this);
        if (iClient == null) {
            throw new RuntimeException("client is null");
        }

        HttpRequest2 httpClient = (HttpRequest2) iClient;
        httpClient.setUrl(url);
        httpClient.setMethod(method);
        if (tag != null) {
            httpClient.setMetricsTag(tag.toString());
        }

        if (body != null && body.length > 0) {
            httpClient.setBody(body);
        }
        httpClient.send();

        if (listener != null) {
            if (callbackExecutor == null) {
                ((RequestCallback) listener).onStart(tag);
            } else {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ((RequestCallback) listener).onStart(tag);
                    }
                });
            }
        }
    }

    /**
     * Two distinct requests are equal only when both tags are non-null and equal. A request with a
     * null tag equals only itself.
     */
    @Override
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof Request)) {
            return false;
        }

        Request<N, R> request = (Request<N, R>) obj;
        if (null != this.tag && null != request.tag) {
            return this.tag.equals(request.tag);
        }

        return false;
    }

    /**
     * A null response or a code of 0 or less gives EMPTY_ERROR; for example, respCode 0 with a
     * non-empty body still fails. A parser that throws or returns null gives PARSE_ERROR.
     */
    public void parseResponse(final byte[] response, int respCode) {

        if (response == null || respCode <= 0) {
            handleError(ErrorResponse.emptyError());
            return;
        }

        N n = null;
        Exception ex = new Exception("Parse result is null!");
        try {
            n = parser.convert(response);
        } catch (Exception e) {
            ex = e;
        }

        if (n == null) {
            handleError(ErrorResponse.parseError(ex));
        }
        if (n == null) {
            return;
        }

        // Without parseExecutor, the conversion runs on the thread that delivered the response.
        if (parseExecutor == null) {
            convertResult(n);
        } else {
            final N finalN = n;
            parseExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    convertResult(finalN);
                }
            });
        }
    }

    public void onHttpError(int errorCode, String msg) {
        handleError(ErrorResponse.httpError(errorCode, msg));
    }

    public void onCancel() {
        handleError(ErrorResponse.cancelError());
    }

    public void onProgress(String s, int now, String s1) {
        if (listener == null) {
            return;
        }
        if (callbackExecutor != null) {
            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // the listener does nothing with progress
                }
            });
        }
    }

    /**
     * Throws unless at least one observer has been added.
     */
    public void execute() {
        if (observers.isEmpty()) {
            throw new RuntimeException("Observer list is empty");
        }
        if (executor == null) {
            sendRequest();
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    sendRequest();
                }
            });
        }
    }

    /**
     * Also checks that a parser and a policy are set. The policy must be an AIGen2LayoutObserver
     * because of the cast below.
     */
    public void addObserver(ConfigResponseCallback<R> callback) {
        if (callback == null) {
            throw new RuntimeException("Observer is null");
        }
        if (parser == null) {
            throw new RuntimeException("net parser is null");
        }
        if (policy == null) {
            throw new RuntimeException("request policy is null");
        }
        observers.add(callback);
        ((AIGen2LayoutObserver) policy).onRequestAdded(this);
    }

}
