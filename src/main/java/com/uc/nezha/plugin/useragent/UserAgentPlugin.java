/*
 * Keeps the web settings' user-agent string in step with three values: the string last applied, a
 * per-page string, and a custom override that wins over both. Each setter works out the string,
 * skips it when it equals what was last applied, and otherwise applies it on the main thread,
 * posting through mMainHandler when called from another thread. onLoad applies the stored
 * "current_ua_str" setting, or the override if one is set.
 */
package com.uc.nezha.plugin.useragent;

import android.os.Looper;
import android.text.TextUtils;

import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;

public class UserAgentPlugin extends AbstractWebPlugin {
    /**
     * The string last passed to setUserAgentString. Setters compare against it to skip writing the
     * same value twice.
     */
    private String appliedUserAgent = "";
    /**
     * Non-empty after setUserAgent runs with a non-empty value, and while it is set,
     * setDefaultUserAgent does nothing. resetUserAgent clears it.
     */
    private String userAgent = "";
    private String customUserAgent = "";

    /**
     * With no settings object the call does nothing, so appliedUserAgent keeps its earlier value.
     */
    private void applyUserAgent(String agent) {
        if (getSettings() == null) return;
        getSettings().setUserAgentString(agent);
        appliedUserAgent = agent;
    }

    public void resetUserAgent() {
        this.userAgent = "";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // This re-applies the string already applied rather than a new one. The real effect of
            // the reset is the cleared userAgent, which lets defaults through again.
            applyUserAgent(appliedUserAgent);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyUserAgent(appliedUserAgent);
                }
            });
        }
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    public void setCustomUserAgent(String customUserAgent) {
        this.customUserAgent = customUserAgent;
    }

    public void setUserAgent(String newAgent) {
        // The override wins. For example, setUserAgent("A") with override "C" stores and applies
        // "C".
        if (!TextUtils.isEmpty(this.customUserAgent)) {
            newAgent = this.customUserAgent;
        }
        userAgent = newAgent;
        if (TextUtils.equals(this.appliedUserAgent, newAgent)) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyUserAgent(newAgent);
        } else {
            final String agent = newAgent;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyUserAgent(agent);
                }
            });
        }
    }

    public void setDefaultUserAgent(String newAgent) {

        // An explicit user agent takes priority, so defaults are ignored until resetUserAgent
        // clears it.
        if (!TextUtils.isEmpty(this.userAgent)) return;

        if (!TextUtils.isEmpty(this.customUserAgent)) {
            newAgent = this.customUserAgent;
        }
        if (TextUtils.equals(this.appliedUserAgent, newAgent)) {
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyUserAgent(newAgent);
        } else {
            final String agent = newAgent;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyUserAgent(agent);
                }
            });
        }
    }

    @Override
    protected void onLoad() {
        String ua = SettingProvider.c("current_ua_str");
        if (!TextUtils.isEmpty(this.customUserAgent)) {
            ua = this.customUserAgent;
        }
        if (!TextUtils.isEmpty(ua)) {
            applyUserAgent(ua);
        }
    }

    @Override
    protected void onUnload() {
        // noop
    }

    @Override
    public void onSettingChanged(String key) {

    }
}
