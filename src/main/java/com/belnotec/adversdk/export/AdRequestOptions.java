/*
 * A chainable options holder for an ad request: a stat reporter, a view provider, an enabled flag
 * and a close-button flag. Every setter returns the same instance, so calls can be chained, for
 * example new AdRequestOptions().setEnabled(false).setShowCloseButton(true).
 */
package com.belnotec.adversdk.export;

import java.util.ArrayList;

import ads.AdProvider;
import ads.AdStatReporter;

public class AdRequestOptions {
    private AdStatReporter adListener;
    /**
     * Defaults to true, so a request stays enabled unless setEnabled(false) is called.
     */
    private boolean enabled = true;
    /**
     * Defaults to false, so no close button is requested unless it is set.
     */
    private boolean showCloseButton;
    private AdProvider viewConfig;

    public AdStatReporter getAdListener() {
        return this.adListener;
    }

    public AdProvider getViewConfig() {
        return this.viewConfig;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isShowCloseButton() {
        return this.showCloseButton;
    }

    public AdRequestOptions setAdListener(AdStatReporter adListener) {
        this.adListener = adListener;
        return this;
    }

    public AdRequestOptions setViewConfig(AdProvider viewConfig) {
        this.viewConfig = viewConfig;
        return this;
    }

    public AdRequestOptions setCanSkip(boolean canSkip) {
        return this;
    }

    public AdRequestOptions setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdRequestOptions setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }


    public AdRequestOptions setKeywords(ArrayList<String> keywords) {
        return this;
    }
}
