// Stand-in for the maker's log-reporting SDK entry point (not served by any registry): built from its
// Builder, it records the logs it is given through a WPKReporter in memory and sends nowhere. Callbacks
// registered by type are kept; no remote config is ever fetched, so none of them is called.
package com.efs.sdk.base;

import android.content.Context;
import android.webkit.ValueCallback;

import com.efs.sdk.base.listener.IWPKExceptionListener;
import com.efs.sdk.base.processor.action.ILogEncryptAction;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EfsReporter {

    public static class Builder {

        /** Supplies headers that are added to every record. */
        public interface IPublicParams {
            Map<String, String> getRecordHeaders();
        }

        private final Context context;
        private final String appId;
        private final String appSecret;
        private String uid;
        private boolean debug;
        private boolean printLogDetail;
        private boolean intl;
        private boolean enableWaStat;
        private boolean quark;
        private IPublicParams publicParams;
        private final Map<String, String> fixedParams = new HashMap<>();
        private ILogEncryptAction encryptAction;
        private IWPKExceptionListener exceptionListener;

        public Builder(Context context, String appId, String appSecret) {
            this.context = context;
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public Builder uid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder printLogDetail(boolean printLogDetail) {
            this.printLogDetail = printLogDetail;
            return this;
        }

        public Builder intl(boolean intl) {
            this.intl = intl;
            return this;
        }

        public Builder enableWaStat(boolean enableWaStat) {
            this.enableWaStat = enableWaStat;
            return this;
        }

        public Builder isQuark(boolean quark) {
            this.quark = quark;
            return this;
        }

        public Builder publicParams(IPublicParams publicParams) {
            this.publicParams = publicParams;
            return this;
        }

        public Builder publicParams(Map<String, String> params) {
            if (params != null) {
                fixedParams.putAll(params);
            }
            return this;
        }

        public Builder logEncryptAction(ILogEncryptAction action) {
            this.encryptAction = action;
            return this;
        }

        public Builder exceptionHandler(IWPKExceptionListener listener) {
            this.exceptionListener = listener;
            return this;
        }

        public EfsReporter build() {
            return new EfsReporter(this);
        }
    }

    private final Builder builder;
    private final WPKReporter wpkReporter = new WPKReporter();
    private final Map<String, Object> sdkConfig = Collections.synchronizedMap(new HashMap<String, Object>());
    private final Map<Integer, ValueCallback<?>> callbacks = Collections.synchronizedMap(new HashMap<Integer, ValueCallback<?>>());
    private volatile boolean refreshFromRemote;

    EfsReporter(Builder builder) {
        this.builder = builder;
        wpkReporter.setUid(builder.uid);
        wpkReporter.getConfig().mEnableWaStat = builder.enableWaStat;
        addPublicParams(builder.fixedParams);
    }

    public WPKReporter getWPKReporter() {
        return wpkReporter;
    }

    public void addPublicParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            wpkReporter.addHeader(e.getKey(), e.getValue());
        }
    }

    /** Headers asked of the public-params source are added first, then the log is recorded. */
    public void send(ILogProtocol log) {
        if (builder.publicParams != null) {
            addPublicParams(builder.publicParams.getRecordHeaders());
        }
        wpkReporter.send(log);
    }

    /** Nothing is uploaded, so sending now and sending later are the same. */
    public void send(ILogProtocol log, boolean immediately) {
        send(log);
    }

    public void registerCallback(int type, ValueCallback<?> callback) {
        callbacks.put(type, callback);
    }

    public Map<String, Object> getAllSdkConfig() {
        synchronized (sdkConfig) {
            return new HashMap<>(sdkConfig);
        }
    }

    public void setEnableRefreshConfigFromRemote(boolean enable) {
        refreshFromRemote = enable;
    }

    /** No remote config exists here; the given text is kept under "config" for readers of getAllSdkConfig. */
    public void refreshConfig(String config) {
        if (config != null) {
            sdkConfig.put("config", config);
        }
    }
}
