/*
 * Runnable that carries an Android Configuration and, when run, passes it to
 * onConfigurationChangedCore on the stored ChromiumWebViewCore, so the change is handled on
 * whichever thread runs the task.
 */
package com.uc.webkit.impl;

import android.content.res.Configuration;

public final class ConfigurationTask implements Runnable {

    public final ChromiumWebViewCore webView;
    public final Configuration configuration;

    public ConfigurationTask(ChromiumWebViewCore webView, Configuration configuration) {
        this.webView = webView;
        this.configuration = configuration;
    }

    @Override
    public final void run() {
        Configuration config = this.configuration;

        webView.onConfigurationChangedCore(config);
    }
}
