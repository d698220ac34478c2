package com.alrivik.feature.webpanel;

import android.os.SystemClock;
import android.view.View;

// Ignores clicks that come within one second of the last handled one
public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;

    public abstract void onDebouncedClick(View v);

    @Override
    public final void onClick(View v) {
        // Uptime ignores wall-clock changes. A click exactly 1000 ms after the last handled one is
        // still ignored.
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - this.lastClickTime > 1000) {
            this.lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }
}
