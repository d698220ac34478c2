/*
 * Holds process-wide SDK settings in one lazily built instance, read and written through plain
 * getters and setters. EventHelper reads encryptAdapter and customStat from it for every event, so
 * changes apply to the next event sent.
 */
package com.uc.channelsdk.base.export;

@SuppressWarnings("unused")
public class ChannelGlobalSetting {
    private String disagreeServerUrl;
    /**
     * Null means stat bodies go out unencrypted.
     */
    private IEncryptAdapter encryptAdapter;
    private PrivacyApiObserver privacyApiObserver;

    /**
     * Default base URL until setServerUrl replaces it.
     */
    private String serverUrl = "https://adtrack.example";
    /**
     * Null means stat maps are not forwarded to a custom hook.
     */
    private IChannelStat customStat;
    private boolean logEnable = false;

    private boolean unetEnable;

    private boolean debug = false;

    /**
     * Holder idiom: the instance is built on the first call, and the JVM's class initialization
     * guards against a second copy.
     */
    public static ChannelGlobalSetting getInstance() {
        return Holder.INSTANCE;
    }

    public String getDisagreeServerUrl() {
        return disagreeServerUrl;
    }

    public void setDisagreeServerUrl(String disagreeServerUrl) {
        this.disagreeServerUrl = disagreeServerUrl;
    }

    public IEncryptAdapter getEncryptAdapter() {
        return encryptAdapter;
    }

    public void setEncryptAdapter(IEncryptAdapter encryptAdapter) {
        this.encryptAdapter = encryptAdapter;
    }

    public PrivacyApiObserver getPrivacyApiObserver() {
        return privacyApiObserver;
    }

    public void setPrivacyApiObserver(PrivacyApiObserver privacyApiObserver) {
        this.privacyApiObserver = privacyApiObserver;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public IChannelStat getCustomStat() {
        return customStat;
    }

    public void setCustomStat(IChannelStat customStat) {
        this.customStat = customStat;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public boolean isUnetEnable() {
        return unetEnable;
    }

    public void setUnetEnable(boolean unetEnable) {
        this.unetEnable = unetEnable;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private static class Holder {
        private static final ChannelGlobalSetting INSTANCE = new
                ChannelGlobalSetting();
    }
}
