/*
 * Computes how many milliseconds remain of a configured wait, counted from a start time. When
 * disabled it returns 0, and a positive override replaces the whole computation.
 */
package com.uc.webview.internal.setup.component;

import com.uc.webview.base.GlobalSettings;

/**
 * Delay before a chosen patch is applied.
 */
public abstract class RandomDelay {

    public static long computeDelay(long instanceTime) {
        if (!enabled) return 0;
        if (PatchConfig.overrideDelay > 0) return PatchConfig.overrideDelay;

        int d = 0;
        if (instanceTime > 0) {
            long now = System.currentTimeMillis();
            // A start time in the future is clamped to now, so elapsed time is zero; a start time
            // of zero or less also counts as no time elapsed.
            if (instanceTime > now) instanceTime = now;
            d = (int) (now - instanceTime); // milliseconds
        }
        int s = GlobalSettings.get(142, 10); // MAX 2min
        // The setting is clamped to 1..120 seconds.
        s = s < 1 ? 1 : (s > 120 ? 120 : s);
        long m = s * 1000L;
        // Example: a setting of 10 with 4000 ms elapsed gives 6000; with 12000 ms elapsed it gives
        // 0.
        if (m > d) return m - d; // left milliseconds
        else return 0;
    }

    public static boolean enabled = true;
}
