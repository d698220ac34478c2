/*
 * Runnable that sets a status label to "转存失败，点击重试" (transfer failed, tap to retry) and hides a
 * hint view.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.widget.TextView;

public final class TransferFailedUpdater implements Runnable {
    public final TextView statusText;
    public final TextView hintView;

    public TransferFailedUpdater(TextView statusText, TextView hintView) {
        this.statusText = statusText;
        this.hintView = hintView;
    }

    public final void run() {
        TextView textView = this.statusText;
        textView.setText("转存失败，点击重试");
        // 8 is View.GONE, so the hint is removed from the layout rather than left as empty space.
        this.hintView.setVisibility(8);
    }
}
