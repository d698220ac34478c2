/*
 * Abstract request builder that wires every request to defaults: a client factory, an identity
 * processor, a DefaultNetListener, parsing on the background thread pool, and notification on the
 * main thread. Subclasses supply the server URL. buildUrl passes the built URL through a
 * replaceable IParamsExpander and then escapes spaces. parseByDefaultConvert switches parsing to
 * fastjson into a given class.
 */
package com.uc.base.net.config;

import com.alibaba.fastjson.JSON;
import com.uc.base.net.core.Builder;
import com.uc.base.net.core.BytesConverter;
import com.uc.base.net.core.Converter;
import com.uc.base.net.core.IClientFactory;
import com.uc.base.net.core.NetListener;

import java.util.concurrent.Executor;

/**
 * 网络请求构造类
 */
public abstract class DefaultRequestBuilder<R> extends Builder<R, R> {
    /**
     * The three-argument constructor replaces this before calling client(), so the given factory
     * is the one the builder uses.
     */
    protected IClientFactory mDefaultClientFactory = new DefaultClientFactory();
    /**
     * Identity by default; setExpander swaps it. Its result must not be null, since buildUrl calls
     * replace on it.
     */
    protected IParamsExpander mExpander = new IParamsExpander() {
        @Override
        public String generateParamFromUrl(String url) {
            return url;
        }
    };

    /**
     * Parsing runs on the shared pool in Threads.
     */
    protected Executor mDefaultNetExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            Threads.execute(command);
        }
    };
    /**
     * Results are delivered on the main thread, directly if already there and otherwise by
     * posting.
     */
    protected Executor mDefaultObserverExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            Threads.runOnMainThread(command);
        }
    };

    private Converter<R, R> mDefaultProcessor = new Converter<R, R>() {
        @Override
        public R convert(R response) {
            return response;
        }
    };

    private NetListener<R> mNetListener = new DefaultNetListener<R>();

    private Class<R> mResponseDataType;

    public abstract String getServerUrl();

    /**
     * getServerUrl is called while this constructor runs, before subclass field initializers, so
     * it must not rely on subclass instance fields. This class's own fields, including
     * mDefaultByteConverter declared further down, are already set by then.
     */
    public DefaultRequestBuilder() {
        baseUrl(getServerUrl())
                .parserInExecutor(mDefaultNetExecutor)
                .processor(mDefaultProcessor)
                .notifyInExecutor(mDefaultObserverExecutor)
                .netListener(mNetListener)
                .client(mDefaultClientFactory);
    }

    @Override
    protected String buildUrl() {
        String resultUrl = mExpander.generateParamFromUrl(super.buildUrl());
        resultUrl = resultUrl.replace(" ", "%20");
        if (isDebug()) {
        }
        return resultUrl;
    }

    protected boolean isDebug() {
        return false;
    }

    /**
     * Sets the target class before registering the converter, because the converter reads
     * mResponseDataType when it runs.
     */
    public Builder<R, R> parseByDefaultConvert(Class<R> responseDataType) {
        mResponseDataType = responseDataType;
        parser(mDefaultByteConverter);
        return this;
    }

    public DefaultRequestBuilder(String serverUrl) {
        baseUrl(serverUrl)
                .parserInExecutor(mDefaultNetExecutor)
                .processor(mDefaultProcessor)
                .notifyInExecutor(mDefaultObserverExecutor)
                .netListener(mNetListener)
                .client(mDefaultClientFactory);
    }

    public DefaultRequestBuilder(String serverUrl, IClientFactory clientFactory) {
        mDefaultClientFactory = clientFactory;
        baseUrl(serverUrl)
                .parserInExecutor(mDefaultNetExecutor)
                .processor(mDefaultProcessor)
                .notifyInExecutor(mDefaultObserverExecutor)
                .netListener(mNetListener)
                .client(mDefaultClientFactory);
    }

    public void setExpander(IParamsExpander expander) {
        mExpander = expander;
    }

    private BytesConverter<R> mDefaultByteConverter = new BytesConverter<R>() {
        @Override
        public R convert(@SuppressWarnings("AlibabaArrayParameter") byte[] result) {
            try {
                if (DefaultRequestBuilder.this.isDebug()) {
                    new String(result);
                }
                // Decodes with the platform default charset. Any failure, including a parse error,
                // yields null instead of an exception.
                String json = new String(result);
                return (R) JSON.parseObject(json, mResponseDataType);
            } catch (Exception e) {
                return null;
            }
        }
    };
}
