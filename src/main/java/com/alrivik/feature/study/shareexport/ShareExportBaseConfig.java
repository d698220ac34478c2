package com.alrivik.feature.study.shareexport;

import com.alrivik.business.stat.ut.AccountDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * Base export config: it holds the provider, account, loading config, business id and headers, and
 * getHeaders never returns null.
 */
public class ShareExportBaseConfig<T extends ExportFutureSource> {
    private final ExportLoadingConfig tracker;
    private String bizId;
    private final AccountDefine.LoginEntry account;
    private final T provider;
    protected String sourceTag;
    private boolean enabled;
    private Map<String, String> headers;

    public ShareExportBaseConfig(boolean enabled, Map<String, String> headers, ExportLoadingConfig exportLoadingConfig, AccountDefine.LoginEntry loginEntry, String bizId, T provider, String sourceTag) {
        this.enabled = enabled;
        this.headers = headers;
        // A null headers map becomes an empty HashMap, so callers can put entries without checking
        // for null.
        if (headers == null) {
            this.headers = new HashMap<String, String>();
        }
        this.tracker = exportLoadingConfig;
        this.account = loginEntry;
        this.provider = provider;
        this.bizId = bizId;
        this.sourceTag = sourceTag;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    /** The same map as getHeaders: the stat params every export event of this config carries. */
    public Map<String, String> getStatParams() {
        return getHeaders();
    }

    public String getBizId() {
        return this.bizId;
    }

    public T getProvider() {
        return this.provider;
    }

    /** The same as getProvider: the data the export reads. */
    public T getDataSource() {
        return provider;
    }

    public ExportLoadingConfig getTracker() {
        return this.tracker;
    }

    public AccountDefine.LoginEntry getAccount() {
        return this.account;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setHeaders(Map<String, String> headers) {
        // The setter applies the same rule as the constructor and replaces null with a new empty
        // map.
        if (headers == null) {
            this.headers = new HashMap<String, String>();
        } else {
            this.headers = headers;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The share panel's "add to table" entry: its click runs onAdd. */
    public interface TableAddListener {
        void onAdd();
    }

    private TableAddListener tableAddListener;

    /** Null when the config has no table-add entry (the panel then neither shows nor handles it). */
    public TableAddListener getTableAddListener() {
        return tableAddListener;
    }

    /** The same entry as getTableAddListener: non-null means the table-add entry is shown. */
    public TableAddListener getTableAddConfig() {
        return getTableAddListener();
    }

    /**
     * Generic fluent builder; B is the concrete builder type, so chained calls keep the subclass's
     * own setters.
     */
    public static abstract class ConfigBuilder<B extends ConfigBuilder, Provider extends ExportFutureSource, Config extends ShareExportBaseConfig<Provider>> {
        protected AccountDefine.LoginEntry account;
        protected String bizId;
        protected boolean enabled;
        protected Map<String, String> headers;
        protected Provider provider;
        protected ExportLoadingConfig tracker;
        protected String sourceTag;

        public ConfigBuilder() {
            // Headers start as an empty map, but setHeaders below can still store null.
            this.headers = new HashMap<String, String>();
        }

        public B setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return (B)this;
        }

        public B setBizId(String bizId) {
            this.bizId = bizId;
            return (B)this;
        }

        public B setProvider(Provider provider) {
            this.provider = provider;
            return (B)this;
        }

        public B setTracker(ExportLoadingConfig exportLoadingConfig) {
            this.tracker = exportLoadingConfig;
            return (B)this;
        }

        public B setAccount(AccountDefine.LoginEntry loginEntry) {
            this.account = loginEntry;
            return (B)this;
        }

        /** The same as setAccount: the login entry the export asks for when it needs an account. */
        public B setLoginEntry(AccountDefine.LoginEntry loginEntry) {
            return setAccount(loginEntry);
        }

        /** The same as setTracker: the loading view config shown while exporting. */
        public B setLoadingConfig(ExportLoadingConfig exportLoadingConfig) {
            return setTracker(exportLoadingConfig);
        }

        public B setEnabled(boolean enabled) {
            this.enabled = enabled;
            return (B)this;
        }

        public B setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return (B)this;
        }

        /** Whether the pages were shot as one multi-shot combine (the edit context's flag). */
        protected boolean multiCombine;

        public B setMultiCombine(boolean multiCombine) {
            this.multiCombine = multiCombine;
            return (B)this;
        }

        /** The camera tab the export comes from. */
        protected String tabId;

        public B setTabId(String tabId) {
            this.tabId = tabId;
            return (B)this;
        }
    }

}
