package com.uc.webkit.impl;

import java.util.Map;

public final class ProviderMapTask implements Runnable {

    public final String mTag;
    public final Map mOptions;

    public final ChromiumWebViewCore mProvider;

    public ProviderMapTask(ChromiumWebViewCore core, String tag, Map options) {
        this.mProvider = core;
        this.mTag = tag;
        this.mOptions = options;
    }

    /**
     * The delegate receives the same tag and options only when tryHandle returns false.
     */
    @Override
    public final void run() {
        // Fall back to the delegate when the core does not handle the request itself.
        if (!this.mProvider.tryHandle(this.mTag, this.mOptions)) {
            this.mProvider.delegate.a(this.mTag, this.mOptions);
        }
    }
}
