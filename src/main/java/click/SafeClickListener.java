package click;

import android.view.View;

/**
 * Click listener that drops repeated clicks arriving within the interval of the last accepted one.
 */
public abstract class SafeClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL = 800;

    private final long minInterval;

    private long lastClickTime = 0;

    public SafeClickListener() {
        this(DEFAULT_INTERVAL);
    }

    public SafeClickListener(long interval) {
        minInterval = interval;
    }

    protected abstract void onSafeClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) > minInterval) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }
}
