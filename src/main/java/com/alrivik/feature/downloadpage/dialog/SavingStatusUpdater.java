/*
 * Runnable that switches a status label to "正在保存" (saving) and hides a hint view.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.widget.TextView;

public final class SavingStatusUpdater implements Runnable {
    public final TextView statusText;
    public final TextView hintView;

    public SavingStatusUpdater(TextView statusText, TextView hintView) {
        this.statusText = statusText;
        this.hintView = hintView;
    }

    public final void run() {
        TextView textView = this.statusText;
        textView.setText("正在保存");
        // 8 is View.GONE, so the hint also gives up its layout space.
        this.hintView.setVisibility(8);
    }
}
