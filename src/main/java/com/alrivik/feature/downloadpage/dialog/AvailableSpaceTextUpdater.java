/*
 * Writes the available-space line into a TextView by formatting the stored byte count with
 * ScreenMetrics and inserting it into the download_phone_available_tips string.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.ui.resource.ResourceUtil;

public final class AvailableSpaceTextUpdater implements Runnable {
    public final TextView textView;
    public final long availableBytes;

    public AvailableSpaceTextUpdater(TextView textView, long availableBytes) {
        this.textView = textView;
        this.availableBytes = availableBytes;
    }

    public final void run() {
        String tips = ResourceUtil.getString(R.string.download_phone_available_tips);
        String sizeText = ScreenMetrics.INSTANCE.formatSize(availableBytes);
        // The tips string needs one format specifier for the size text. With none, the size is
        // silently dropped; with two, String.format throws for a missing argument.
        String text = String.format(tips, sizeText);
        TextView textView = this.textView;
        textView.setText(text);
    }
}
