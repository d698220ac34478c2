// Stand-in for the web engine's forked browser-core internals (not served by any registry; shrunk names kept as the tree uses them): a plain stand-in that lets the project's code run; it keeps the last memory-pressure level and reports new levels to MemoryPressureListener at most once a minute.
package org.chromium.base.memory;

import android.content.ComponentCallbacks2;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class i_2 {
    /** The process-wide controller. */
    public static i_2 h = new i_2();
    /** The last level reported (0 none, 1 moderate, 2 critical). */
    public int a;
    /** Whether the delayed task g is armed, so reports are held back. */
    public boolean c;
    /** Clears c a minute after a report. */
    public d_2 g = new d_2(this);

    public i_2() {}

    /** Maps an onTrimMemory level to a pressure level; null for levels that are not memory pressure. */
    public static Integer a(int trimLevel) {
        if (trimLevel >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                || trimLevel == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            return 2;
        }
        if (trimLevel >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                || trimLevel == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                || trimLevel == ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE) {
            return 1;
        }
        return null;
    }

    /** Reports a pressure level now, then holds further reports back for a minute. */
    public void b(int level) {
        if (!this.c) {
            new Handler(Looper.getMainLooper()).postDelayed(this.g, TimeUnit.MINUTES.toMillis(1L));
            this.c = true;
        }
        this.a = level;
        org.chromium.base.MemoryPressureListener.a(level);
    }
}
