/*
 * Bridges a ZenvaDexToast listener to ShareStatsTracker. It stores the tracker, URL, manual flag
 * and value callback given at construction. Only on confirmation does it pass all four to
 * ShareStatsTracker.saveAfterLogin; shown and dismissed do nothing.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.webkit.ValueCallback;

import app.sniff.zenvadex.ZenvaDexToast;

class DeferredSnifferAction implements ZenvaDexToast.ZenvaDexListener {
    final ShareStatsTracker sniffer;
    final String url;
    final boolean manual;
    final ValueCallback valueCallback;

    DeferredSnifferAction(ShareStatsTracker sniffer, String url, boolean manual, ValueCallback valueCallback) {
        this.sniffer = sniffer;
        this.url = url;
        this.manual = manual;
        this.valueCallback = valueCallback;
    }

    @Override
    public void onShown() {

    }

    @Override
    public void onConfirmed() {
        ShareStatsTracker.saveAfterLogin(this.sniffer, this.url, this.manual, this.valueCallback);
    }

    @Override
    public void onDismissed() {

    }
}
