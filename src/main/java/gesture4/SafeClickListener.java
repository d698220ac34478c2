/*
 * Debounces clicks: onClick forwards to onDebouncedClick only when more than minInterval
 * milliseconds of wall-clock time have passed since the last forwarded click.
 */
package gesture4;

import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    private long minInterval = 800;

    protected abstract void onDebouncedClick(View v);

    public SafeClickListener(long interval) {
        minInterval = interval;
    }

    /**
     * 默认800ms
     */
    public SafeClickListener() {

    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();

        // With 800 ms, clicks at 1000 and 1900 pass, but one at 1700 is dropped.
        if (Math.abs(currentClickTime - lastClickTime) > minInterval) {
            lastClickTime = currentClickTime;

            onDebouncedClick(v);
        }
    }
}
