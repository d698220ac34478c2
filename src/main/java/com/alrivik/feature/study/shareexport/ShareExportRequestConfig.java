/*
 * Request config for a share/export run. On top of the base config's headers, provider, tracker,
 * account, biz id and source tag, it holds the dispatcher, parser, listener, extra params and the
 * cache and retry switches. Instances come from Builder2.build, which calls the package-private
 * constructor and then copies five more values (privacy mode, auto-save, manual save, complete
 * deeplink, window UI) onto the new object. Cache and retry default to on; everything else
 * defaults to false or null.
 */
package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.ut.AccountDefine;

import java.util.Map;

public class ShareExportRequestConfig
extends ShareExportBaseConfig<ShareExportDataSource> {
    private final ExportTaskDispatcher body;
    private final boolean cacheEnabled;
    private final ShareDoneListener listener;
    private final Map<String, String> params;
    private final ShareExportConfig parser;
    private final boolean retryEnabled;
    /**
     * These five fields are not set by the constructor; Builder2.build fills them right after
     * construction.
     */
    private boolean privacyMode;
    private boolean autoSaveAsset;
    private boolean manualSave;
    private String completeDeeplink;
    private boolean windowUi;

    /**
     * preloadCallback and shareExportDefaults are accepted but not stored, and Builder2 passes
     * null for both. The base constructor replaces a null headers map with an empty HashMap, while
     * a null params map stays null.
     */
    ShareExportRequestConfig(ExportTaskDispatcher exportTaskDispatcher, Map headers, AccountDefine.LoginEntry loginEntry, ShareExportDataSource shareExportDataSource, ExportLoadingConfig exportLoadingConfig, ShareExportConfig exportDataProvider, PreloadCallback preloadCallback, boolean cacheEnabled, boolean enabled, boolean retryEnabled, String bizId, Map params, ShareDoneListener shareDoneListener, String sourceTag, ShareExportDefaults shareExportDefaults) {
        super(enabled, headers, exportLoadingConfig, loginEntry, bizId, shareExportDataSource, sourceTag);
        this.body = exportTaskDispatcher;
        this.parser = exportDataProvider;
        this.cacheEnabled = cacheEnabled;
        this.retryEnabled = retryEnabled;
        this.params = params;
        this.listener = shareDoneListener;
    }

    public ShareDoneListener getListener() {
        return this.listener;
    }

    public ShareExportConfig getParser() {
        return this.parser;
    }

    public ExportTaskDispatcher getBody() {
        return this.body;
    }

    /**
     * May return null, since params has no default in Builder2.
     */
    public Map<String, String> getParams() {
        return this.params;
    }

    /**
     * True by default when the config is built through Builder2.
     */
    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isRetryEnabled() {
        return this.retryEnabled;
    }

    /** True when the document is in privacy mode: nothing is uploaded or saved to assets. */
    public boolean isPrivacyMode() {
        return this.privacyMode;
    }

    /** True when the export is saved to assets by itself, without the user asking. */
    public boolean isAutoSaveAsset() {
        return this.autoSaveAsset;
    }

    /** True when the user saves by hand, so an SVIP PDF export is saved to the cloud only. */
    public boolean isManualSave() {
        return this.manualSave;
    }

    /** The deeplink the caller asked to open once the export is complete; null when none. */
    public String getCompleteDeeplink() {
        return this.completeDeeplink;
    }

    /** True when the export runs with the window UI (the js "window_ui" flag). */
    public boolean isWindowUi() {
        return this.windowUi;
    }

    /**
     * Fluent builder: each setter stores the value and returns this, and each build call makes a
     * new config from the current values.
     */
    public static class Builder2
    extends ShareExportBaseConfig.ConfigBuilder<Builder2, ShareExportDataSource, ShareExportRequestConfig> {
        private ExportTaskDispatcher body;
        /**
         * Cache and retry start enabled; pass false to the setters to turn them off.
         */
        private boolean cacheEnabled = true;
        private ShareDoneListener listener;
        private Map<String, String> params;
        private ShareExportConfig parser;
        private boolean retryEnabled = true;
        private boolean privacyMode;
        private boolean autoSaveAsset;
        private boolean manualSave;
        protected String completeDeeplink;
        private boolean windowUi;

        /**
         * Maps are handed over by reference, so the headers and params maps are shared between the
         * builder and every config it builds; a put through getHeaders, as AutoNameApplyTask does,
         * also shows in the builder's map.
         */
        public ShareExportRequestConfig build() {
            ExportTaskDispatcher exportTaskDispatcher = this.body;
            Map<String, String> map = this.headers;
            AccountDefine.LoginEntry loginEntry = this.account;
            ShareExportDataSource shareExportDataSource = this.provider;
            ExportLoadingConfig exportLoadingConfig = this.tracker;
            ShareExportConfig exportDataProvider = this.parser;
            boolean cacheEnabled = this.cacheEnabled;
            boolean enabled = this.enabled;
            boolean retryEnabled = this.retryEnabled;
            String bizId = this.bizId;
            String sourceTag = this.sourceTag;
            // The constructor drops the preload callback and defaults arguments, so null goes in
            // for both.
            ShareExportRequestConfig config = new ShareExportRequestConfig(exportTaskDispatcher, map, loginEntry, shareExportDataSource, exportLoadingConfig, exportDataProvider, null, cacheEnabled, enabled, retryEnabled, bizId, this.params, this.listener, sourceTag, null);
            config.privacyMode = this.privacyMode;
            config.autoSaveAsset = this.autoSaveAsset;
            config.manualSave = this.manualSave;
            // completeDeeplink comes from a protected builder field and stays null unless that
            // field is assigned.
            config.completeDeeplink = this.completeDeeplink;
            config.windowUi = this.windowUi;
            return config;
        }

        public Builder2 setListener(ShareDoneListener shareDoneListener) {
            this.listener = shareDoneListener;
            return this;
        }

        /**
         * Writes the same provider field as the base setProvider, so the later of the two calls
         * wins.
         */
        public Builder2 setDataProvider(ShareExportDataSource shareExportDataSource) {
            this.provider = shareExportDataSource;
            return this;
        }

        public Builder2 setParser(ShareExportConfig exportDataProvider) {
            this.parser = exportDataProvider;
            return this;
        }

        public Builder2 setBody(ExportTaskDispatcher exportTaskDispatcher) {
            this.body = exportTaskDispatcher;
            return this;
        }

        /**
         * The map is stored as given; no copy is made.
         */
        public Builder2 setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder2 setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder2 setRetryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return this;
        }

        public Builder2 setPrivacyMode(boolean privacyMode) {
            this.privacyMode = privacyMode;
            return this;
        }

        public Builder2 setAutoSaveAsset(boolean autoSaveAsset) {
            this.autoSaveAsset = autoSaveAsset;
            return this;
        }

        public Builder2 setManualSave(boolean manualSave) {
            this.manualSave = manualSave;
            return this;
        }

        public Builder2 setWindowUi(boolean windowUi) {
            this.windowUi = windowUi;
            return this;
        }
    }

}
