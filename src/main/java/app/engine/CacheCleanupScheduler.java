/*
 * Runs the file cache cleanup from a CountDownTimer with a one-day tick interval and a total
 * length of 99999999 ms, about 27.8 hours.
 */
package app.engine;

import android.content.Context;
import android.os.CountDownTimer;

public class CacheCleanupScheduler {
    public static void scheduleCleanup(final Context context) {
        // The first tick comes right after start(), so cleanup runs once immediately and once more
        // a day later, with no third tick before the timer finishes.
        new CountDownTimer(99999999L, 24 * 60 * 60 * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                FileCacheCleaner.clean(context);
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }
}
