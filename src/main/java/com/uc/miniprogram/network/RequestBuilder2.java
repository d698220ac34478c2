/*
 * A fluent builder that collects a URL, method, executors, client factory, parser, converter and
 * listener, each setter returning the same builder. build passes null for the body, extras, parse
 * executor, observers, tag and options, so every built request starts with no observers. Callers
 * must call addObserver before execute, and responses are converted on the thread that delivers
 * them.
 */
package com.uc.miniprogram.network;

import netcore.AIGen2LayoutObserver;
import netcore.AssetCache;
import netcore.ConditionResult;
import netcore.Converter;
import netcore.CropContext;
import netcore.ResponseConverter;

import java.util.concurrent.Executor;

public class RequestBuilder2<N, R> {

    /**
     * Static and non-final, and there is no setter for the policy. Each builder takes whatever
     * value this field holds when the builder is constructed.
     */
    public static CropContext DEFAULT_POLICY = new AIGen2LayoutObserver();

    private String url;
    private String method;
    private Executor callbackExecutor;
    private ConditionResult clientFactory;
    private Executor executor;
    private ResponseConverter<N> parser;
    private AssetCache<R> listener;
    private CropContext policy = DEFAULT_POLICY;
    private Converter<N, R> converter;

    public RequestBuilder2<N, R> setUrl(String msgUrl) {
        url = msgUrl;
        return this;
    }

    /**
     * Because the tag is null, equals treats the built request as equal only to itself.
     */
    public Request<N, R> build() {
        return new Request<>(getUrl(), method, null, null,
                clientFactory, executor,
                parser, null,
                converter,
                callbackExecutor, listener,
                null, null, policy, null);
    }

    /**
     * build reads the URL through this method, so a subclass can override it to derive the URL.
     */
    protected String getUrl() {
        return url;
    }

    public RequestBuilder2<N, R> setClientFactory(ConditionResult httpChannelFactory) {
        clientFactory = httpChannelFactory;
        return this;
    }

    public RequestBuilder2<N, R> setMethod(String m) {
        method = m;
        return this;
    }

    public RequestBuilder2<N, R> setListener(AssetCache<R> l) {
        listener = l;
        return this;
    }

    public RequestBuilder2<N, R> setCallbackExecutor(Executor ce) {
        callbackExecutor = ce;
        return this;
    }

    public RequestBuilder2<N, R> setParser(ResponseConverter<N> p) {
        parser = p;
        return this;
    }

    public RequestBuilder2<N, R> setExecutor(Executor ce) {
        executor = ce;
        return this;
    }

    public RequestBuilder2<N, R> setConverter(Converter<N, R> converter) {
        this.converter = converter;
        return this;
    }
}
