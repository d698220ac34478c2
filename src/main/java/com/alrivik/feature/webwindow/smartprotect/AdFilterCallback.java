/*
 * Counts ad-filter hits for the current window: when the received window is a WebWindow whose URL
 * the domain checker does not mark safe, the count given at construction is added to the stored
 * ad-block tally and logged.
 */
package com.alrivik.feature.webwindow.smartprotect;

import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.zalbetro.SmartBlockULog;

import app.caltaro.SafeDomainChecker;

public final class AdFilterCallback implements ValueCallback {
    public final int count;

    public AdFilterCallback(int i) {
        this.count = i;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        AbsWindow absWindow = (AbsWindow) obj;
        if (absWindow instanceof WebWindow) {
            String url = absWindow.getUrl();
            if (!SafeDomainChecker.getInstance().isSafeDomain(url)) {
                SmartBlockStore.getInstance().recordAdBlock(this.count);
                SmartBlockULog.log("命中广告过滤 size = " + this.count);
            }
        }
    }
}
