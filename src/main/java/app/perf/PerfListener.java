/*
 * Callback contract for looper events carrying an event type and a maximum cost, and for changes
 * of foreground state.
 */
package app.perf;

import android.os.Looper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PerfListener {
    void onEvent(@Nullable Looper looper, @NotNull String eventType, int maxCost);

    void onForegroundStateChanged(boolean isForeground);
}
