/*
 * Runs later against a web view to schedule the toolbox message for a URL and restore cached sniff
 * data into that view.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.Contract;
import toolbox.sniff.ToolboxMsgManager;

public final class SnifferUrlRunnable implements Runnable {
    public final String url;
    public final Contract.View view;

    public SnifferUrlRunnable(Contract.View view, String str) {
        this.view = view;
        this.url = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Contract.View view = this.view;
        // Does nothing if the view is gone, now shows a different URL, or is in manual sniff mode.
        if (view != null && TextUtils.equals(view.getUrl(), this.url) && !this.view.isSniffManual()) {
            ToolboxMsgManager.getInstance().scheduleShow(this.url);
            SnifferDataCache.SnifferDataCacheHolder.getInstance().restoreFromCache(this.view);
        }
    }
}
