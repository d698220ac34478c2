package com.alrivik.feature.webwindow;

import android.view.View;

/**
 * Click listener of the toolbar's AI item: hands the tap to the toolbar, and only one tap per
 * half second, so a double tap does not open the AI page twice.
 */
public class BgdViewContract implements View.OnClickListener {

    private static final long MIN_INTERVAL_MS = 500L;

    private final View.OnClickListener target;

    private long lastClickTime;

    public BgdViewContract(View.OnClickListener target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        if (target != null) {
            target.onClick(v);
        }
    }
}
