/*
 * Drops clicks that follow the last accepted one too closely and calls onThrottledClick for the
 * rest, calling ASHomeUtil.vibrate first when that is enabled.
 */
package app.ui.widget;

import android.os.SystemClock;
import android.view.View;

import com.talvovex.home.ASHomeUtil;

public abstract class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime = 0L;

    private long intervalMillis = 800L;

   private boolean homeEnabled = false;

    public abstract void onThrottledClick(View view);

    @Override
    public final void onClick(View v) {
       final long now = SystemClock.uptimeMillis();
        // For example, with 800 ms, if a click is accepted at 1000, a click at 1700 is dropped and
        // one at 1801 passes; dropped clicks do not move the window.
        if (now - lastClickTime > intervalMillis) {
            lastClickTime = now;
            if (homeEnabled) ASHomeUtil.vibrate();
            onThrottledClick(v);
       }
   }

    public ThrottledClickListener() {
    }

    public ThrottledClickListener(boolean homeEnabled) {
        this.homeEnabled = homeEnabled;
    }

    public ThrottledClickListener(boolean homeEnabled, long intervalMillis) {
        this.homeEnabled = homeEnabled;
        this.intervalMillis = intervalMillis;
    }
}
