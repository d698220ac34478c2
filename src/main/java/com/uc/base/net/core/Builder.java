/*
 * A fluent builder that collects every setting a Request needs and hands them to the Request
 * constructor in build(). Setters overwrite a single value. The append methods accumulate URL
 * query pairs, the base URL text, or observer extension params. The executors chosen here decide
 * which threads run the three later stages: sending, processing, and notifying. Each new builder
 * starts with the shared static request policy unless requestPolicy() replaces it.
 */
package com.uc.base.net.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Builder<N, R> {

    /**
     * A static, non-final field. Every Builder created afterwards picks up the instance it holds
     * at that moment, so by default all those requests share one DefaultRequestPolicy and its
     * duplicate-tag check.
     */
    public static IRequestPolicy DEFAULT_REQUEST_POLICY = new DefaultRequestPolicy();

    private String mBaseUrl;
    /**
     * Holds the query pairs as a sequence of "&key=value" chunks. buildUrl removes the first "&".
     */
    private StringBuilder mUrlParams;
    /**
     * Extra objects passed unchanged to every Observer callback. They are not added to the URL.
     */
    private List<Object> mParams;
    private List<Observer<R>> mObserverList;
    private String mMethod;
    private byte[] mBody;
    private BytesConverter<N> mNetParser;
    private Converter<N, R> mDataProcessor;
    private IClientFactory mClientFactory;
    private NetListener<R> mNetListener;
    private Executor mNetExecutor;
    private Executor mDataExecutor;
    private Executor mObserverExecutor;
    private Object mTag;
    private IRequestPolicy mRequestPolicy;
    private Decoder mDecoder = null;
    private BodyEncrypt mBodyEncrypt;

    public Builder() {
        // Setting a default here keeps Request.submit from rejecting a null policy, unless the
        // caller later passes null to requestPolicy().
        this.requestPolicy(DEFAULT_REQUEST_POLICY);
    }

    /**
     * Rejects null at once. Observers added here are copied into the Request along with the one
     * given to Request.submit, and Request.send needs at least one of them.
     */
    public Builder<N, R> addObserver(Observer<R> observer) {
        if (observer == null) {
            throw new RuntimeException("Observer is null");
        }

        if (mObserverList == null) {
            mObserverList = new ArrayList<Observer<R>>();
        }

        mObserverList.add(observer);

        return this;
    }

    /**
     * Only works once baseUrl() has been set; called earlier it does nothing. For example,
     * baseUrl("/api") followed by appendBaseUrl("/list") gives "/api/list".
     */
    public Builder<N, R> appendBaseUrl(String urlPart) {
        if(this.mBaseUrl != null) {
            this.mBaseUrl = this.mBaseUrl + urlPart;
        }
        return this;
    }

    /**
     * Adds the arguments in order. The list itself, not a copy, is handed to the Request, so
     * appending after build() changes what observers receive.
     */
    public Builder<N, R> appendParam(Object... param) {
        if (mParams == null) {
            mParams = new ArrayList<Object>();
        }

        for (Object o : param) {
            mParams.add(o);
        }

        return this;
    }

    /**
     * Key and value are appended as given. Pairs keep the order in which they were added.
     */
    public Builder<N, R> appendUrlParam(String key, String value) {
        if (mUrlParams == null) {
            mUrlParams = new StringBuilder();
        }
        mUrlParams.append("&").append(key).append("=").append(value);

        return this;
    }

    public Builder<N, R> appendUrlParam(String key, int value) {
        if (mUrlParams == null) {
            mUrlParams = new StringBuilder();
        }
        mUrlParams.append("&").append(key).append("=").append(value);

        return this;
    }

    public Builder<N, R> appendUrlParam(String key, long value) {
        if (mUrlParams == null) {
            mUrlParams = new StringBuilder();
        }
        mUrlParams.append("&").append(key).append("=").append(value);

        return this;
    }

    public Builder<N, R> baseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public Builder<N, R> body(byte[] body) {
        mBody = body;
        return this;
    }

    public Builder<N, R> bodyEncrypt(BodyEncrypt bodyEncrypt) {
        mBodyEncrypt = bodyEncrypt;
        return this;
    }

    /**
     * The URL is fixed here, so later URL changes on this builder do not affect the returned
     * Request.
     */
    public Request<N, R> build() {

        return new Request<N, R>(this.buildUrl(),
                            mMethod,
                            mBody,
                            mParams,
                            mClientFactory,
                            mNetExecutor,
                            mNetParser,
                            mDataExecutor,
                            mDataProcessor,
                            mObserverExecutor,
                            mNetListener,
                            mObserverList,
                            mTag,
                            mRequestPolicy,
                            mDecoder,
                            mBodyEncrypt);
    }

    /**
     * Needs a non-null base URL, because indexOf is called on it. For example, "/api" with pairs
     * a=1 and b=2 becomes "/api?a=1&b=2", and "/api?x=1" with a=1 becomes "/api?x=1&a=1".
     */
    protected String buildUrl(){
        String url = mBaseUrl;

        // A "?" is added whenever the URL lacks one, even with no pairs, so "/api" alone becomes
        // "/api?".
        if (url.indexOf('?') < 0) {
            url = url + "?";
        } else if (mUrlParams != null && !url.endsWith("?") && !url.endsWith("&")) {
            url = url + "&";
        }

        if (mUrlParams != null) {
            String param = mUrlParams.toString();
            // The first stored pair carries a leading "&". Dropping it avoids producing "?&".
            if (param.startsWith("&")) {
                param = param.substring(1);
            }

            url = new StringBuilder().append(url).append(param).toString();
        }
        return url;
    }

    public Builder<N, R> client(IClientFactory factory) {
        mClientFactory = factory;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public Builder<N, R> method(String method) {
        mMethod = method;
        return this;
    }

    public Builder<N, R> netListener(NetListener<R> listener) {
        mNetListener = listener;
        return this;
    }

    /**
     * With no executor, observer and listener callbacks run on whichever thread reaches them.
     */
    public Builder<N, R> notifyInExecutor(Executor executor) {
        mObserverExecutor = executor;
        return this;
    }

    public Builder<N, R> parser(BytesConverter<N> parser) {
        mNetParser = parser;
        return this;
    }

    /**
     * Request uses this executor to create the client and send the request. If none is set, that
     * work runs inline in send().
     */
    public Builder<N, R> parserInExecutor(Executor executor) {
        mNetExecutor = executor;
        return this;
    }

    /**
     * Runs the processor step. If none is set, the step runs on the thread that delivered the
     * parsed body.
     */
    public Builder<N, R> processInExecutor(Executor executor) {
        mDataExecutor = executor;
        return this;
    }

    public Builder<N, R> processor(Converter<N, R> convert) {
        mDataProcessor = convert;
        return this;
    }

    public Builder<N, R> requestPolicy(IRequestPolicy policy) {
        mRequestPolicy = policy;
        return this;
    }

    public Builder<N, R> setDecoder(Decoder decoder) {
        this.mDecoder = decoder;
        return this;
    }

    public Builder<N, R> setTag(Object tag) {
        mTag = tag;
        return this;
    }

}
