/*
 * Click wrapper that drops clicks arriving within intervalMillis (500 by default) of the last
 * accepted one.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.view.View;

public class ThrottleClickListener implements View.OnClickListener {

    View.OnClickListener delegate;
    long lastClickTime;
    long intervalMillis = 500;

    public ThrottleClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    public ThrottleClickListener(long intervalMillis, View.OnClickListener delegate) {
        this.intervalMillis = intervalMillis;
        this.delegate = delegate;
    }

    public void setInterval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. A click exactly
        // intervalMillis later is dropped, because the comparison is strict.
        if (clickTime - lastClickTime > intervalMillis) {
            delegate.onClick(v);
            // Stamped after the delegate returns, so a slow delegate extends the blocked window.
            // For example, a click at 1000 whose handler finishes at 1100 blocks clicks until
            // after 1600.
            lastClickTime = System.currentTimeMillis();
        }
    }
}
