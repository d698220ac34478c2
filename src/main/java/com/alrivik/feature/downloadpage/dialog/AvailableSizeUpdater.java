/*
 * Writes the free-space hint into a TextView when run. It fills the download_phone_available_tips
 * format string with availableSize as formatted by ScreenMetrics, and it holds both values so the
 * update can be posted and run later.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.resource.ResourceUtil;

public final class AvailableSizeUpdater implements Runnable {
    public final TextView textView;
    public final long availableSize;

    public AvailableSizeUpdater(TextView textView, long availableSize) {
        this.textView = textView;
        this.availableSize = availableSize;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.textView.setText(String.format(ResourceUtil.getString(R.string.download_phone_available_tips), ScreenMetrics.instance.formatSize(this.availableSize)));
    }
}
